/*
 * Runs the expo sign-up screen, where the user picks a shipping address and signs up for an expo,
 * then either goes to payment or sees a ticket credential. The expo data comes from the
 * "expo_detail" extra, or from ApiClient.getExpoDetail when both expo_id and code are passed.
 * updateViews switches between the sign-up buttons and the credential image, and builds
 * signUpCallback, which both sign-up requests share. Address choice goes through
 * MyAddressListActivity with request 1002. Both a PaySuccessEvent on the Otto bus and a RESULT_OK
 * for request 2001 set ticket_vip to "1" and refresh the VIP state. initViews must run before
 * updateViews.
 */
package com.zenvidex.chaojiwan.activity.expo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.personal.address.MyAddressListActivity;
import com.zenvidex.chaojiwan.activity.shopcar.PayActivity;
import com.zenvidex.chaojiwan.adapter2.PicListAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.event.EventBus;
import com.zenvidex.chaojiwan.event.PaySuccessEvent;
import com.zenvidex.chaojiwan.component.EmptyView;
import com.zenvidex.chaojiwan.component.ShapeImageView;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.expo.ExpoDetail;
import com.zenvidex.chaojiwan.model.expo.ExpoSignUp;
import com.zenvidex.chaojiwan.model.user.Address;
import com.zenvidex.chaojiwan.util.CheckUtil;

public class ExpoBuyTicketsActivity extends BaseActivity {
    /**
     * Carries a full ExpoDetail but no expo_id or code, so loadData renders it without fetching.
     */
    public static Intent createIntent(Context context, ExpoDetail expoDetail, String extraSc) {
        return new IntentBuilder.Builder().setClass(context, ExpoBuyTicketsActivity.class)
                .putSerializableExtra("expo_detail", expoDetail)
                .putStringExtra("extra_sc", extraSc).build();
    }

    /**
     * Also passes shop_id, which the first sign-up branch of the buy button needs.
     */
    public static Intent createIntentWithShop(Context context, String shopId, ExpoDetail expoDetail, String extraSc) {
        return new IntentBuilder.Builder().setClass(context, ExpoBuyTicketsActivity.class)
                .putStringExtra("shop_id", shopId)
                .putSerializableExtra("expo_detail", expoDetail)
                .putStringExtra("extra_sc", extraSc).build();
    }

    /**
     * Passes ids only, so expoDetail starts null and is fetched only when both expoId and code are
     * non-empty.
     */
    public static Intent createIntentFromIds(Context context, String expoId, String shopId, String salesId, String code, String extraSc) {
        return new IntentBuilder.Builder().setClass(context, ExpoBuyTicketsActivity.class)
                .putStringExtra("shop_id", shopId)
                .putStringExtra("expo_id", expoId)
                .putStringExtra("sale_id", salesId)
                .putStringExtra("code", code)
                .putStringExtra("extra_sc", extraSc).build();
    }

    private TextView getButton;
    private TextView buyButton;
    private View addressView;
    private FrameLayout scanLayout;
    private LinearLayout footerView;
    private ListView infoListView;
    private LinearLayout expoLayout;
    /**
     * The expo being shown. Callbacks change it in place: ticket_vip, vip_shipping, ticket_no and
     * ticket_pic.
     */
    private ExpoDetail expoDetail;

    private String expoId;
    private String shopId;
    private String saleId;
    private String extraSc;
    private String code;

    /**
     * Set only by showAddress, and null until the user picks an address from the list.
     */
    private Address.AddressBean shippingAddress;
    /**
     * Created in updateViews, so it already exists when the buy button sends a sign-up request.
     */
    private ResultCallback<ExpoSignUp> signUpCallback;

    private SmartImageView ticketImage;

    private EmptyView emptyView;
    /**
     * When true, a successful sign-up opens PayActivity instead of the ticket card.
     */
    private boolean payAfterSignUp;

    /**
     * Filled by ButterKnife.bind in onCreate through the generated
     * ExpoBuyTicketsActivity_ViewBinding.
     */
    @BindView(R.id.expo_sale_shopLogo)
    ShapeImageView mExpoSaleShopLogo;

    @BindView(R.id.expo_sale_shopName)
    TextView mExpoSaleShopName;

    @BindView(R.id.expo_sale_shopGuide)
    TextView mExpoSaleShopGuide;

    @BindView(R.id.expo_sale_layout)
    RelativeLayout mExpoSaleLayout;

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The address row and the get button both open the address list in "fromBill"
                // mode. Request 1002 is the code onActivityResult checks.
                case R.id.expo_buy_address:
                case R.id.expo_buy_get_btn:
                    Intent intent = MyAddressListActivity.createIntent(context, extraSc);
                    intent.putExtra("fromBill", true);
                    startActivityForResult(intent, 1002);
                    break;
                case R.id.activity_expo_buy_btn:
                    // First branch: a chosen address with a shipping id, plus a shop id. It signs
                    // up with a progress-showing subscriber.
                    if (shippingAddress != null && CheckUtil.isNotEmpty(shippingAddress.shipping_id)
                            && CheckUtil.isNotEmpty(shopId)) {
                        payAfterSignUp = true;
                        ProgressSubscriber<ExpoSignUp> progressSubscriber = new ProgressSubscriber<>(ExpoBuyTicketsActivity.this, signUpCallback);
                        ApiClient.getInstance().signUpExpo(progressSubscriber, expoDetail.expo_id, shippingAddress.shipping_id, shopId, saleId, extraSc);
                        // Kept in the inherited subscriptions collection with the other requests.
                        subscriptions.add(progressSubscriber);
                    } else if (shippingAddress != null && expoDetail.vip_shipping != null
                            && CheckUtil.isNotEmpty(shippingAddress.phone)) {
                        // When need_shop is 1, brand selection is handed to SelectBrandActivity
                        // with type "vip" instead of signing up here.
                        if (expoDetail.need_shop == 1) {
                            Intent i = SelectBrandActivity.createIntent(context, expoDetail, shippingAddress, "vip", saleId, extraSc);
                            startActivity(i);
                        } else {
                            payAfterSignUp = true;
                            // Same sign-up call as above, but without progress UI, and shopId may
                            // be empty here.
                            CallbackSubscriber<ExpoSignUp> callbackSubscriber = new CallbackSubscriber<>(signUpCallback);
                            ApiClient.getInstance().signUpExpo(callbackSubscriber, expoDetail.expo_id, shippingAddress.shipping_id, shopId, saleId, extraSc);
                            subscriptions.add(callbackSubscriber);
                        }
                    } else {
                        // Neither branch matched, so a toast asks the user to choose a contact.
                        CheckUtil.showToast(context, "请选择联系方式");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1002) {
            // Either result code 2002 or 2004 counts as a pick, but only when the "address" extra
            // is present.
            if ((resultCode == 2002 || resultCode == 2004) && data != null) {
                Address.AddressBean address = (Address.AddressBean) data.getSerializableExtra("address");
                if (address != null) {
                    showAddress(address);
                }
            }
        } else if (requestCode == 2001 && resultCode == RESULT_OK) {
            // Same VIP marking as refresh(PaySuccessEvent): it keeps the chosen address as
            // vip_shipping if there is one.
            expoDetail.ticket_vip = "1";
            if (shippingAddress != null) {
                expoDetail.vip_shipping = shippingAddress;
            }
            updateVipState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so refresh only receives events while the
        // activity exists.
        EventBus.getInstance().register(this);
        setContentView(R.layout.activity_expo_buy);
        ButterKnife.bind(this);
        setActionBarTitle("家博会报名");
        // All extras are read before loadData, because the fetch decision and the request
        // parameters depend on them.
        code = getIntent().getStringExtra("code");
        expoId = getIntent().getStringExtra("expo_id");
        saleId = getIntent().getStringExtra("sale_id");
        extraSc = getIntent().getStringExtra("extra_sc");
        shopId = getIntent().getStringExtra("shop_id");
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    /**
     * 这里要显示vip的地址
     */
    private void showAddress(Address.AddressBean address) {
        shippingAddress = address;
        TextView nameView = (TextView) findViewById(R.id.address_list_item_name);
        TextView phoneView = (TextView) findViewById(R.id.address_list_item_phone);
        TextView addressView = (TextView) findViewById(R.id.address_list_item_address);
        RelativeLayout addLayout = (RelativeLayout) findViewById(R.id.layout_address_expo);
        nameView.setText(address.contact);
        phoneView.setText(address.phone);
        addressView.setText(address.address);
        this.addressView.setVisibility(View.VISIBLE);
        buyButton.setBackgroundResource(R.color.bill_detail);
        getButton.setVisibility(View.GONE);
        // Tapping the row reopens the list with request 1002, so the choice can be replaced any
        // number of times.
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = MyAddressListActivity.createIntent(context, extraSc);
                intent.putExtra("fromBill", true);
                startActivityForResult(intent, 1002);
            }
        });

    }

    private void loadData() {
        initViews();
        // An empty sc falls back to Constants.DEFAULT_SC before it is sent with any request.
        if (CheckUtil.isEmpty(extraSc)) {
            extraSc = Constants.DEFAULT_SC;
        }
        // The fetch needs both expoId and code. The layout stays hidden until success replaces
        // expoDetail and extraSc and renders again. On failure nothing is shown.
        if (CheckUtil.isNotEmpty(expoId) && CheckUtil.isNotEmpty(code)) {
            expoLayout.setVisibility(View.GONE);
            ResultCallback<ExpoDetail> detailCallback = new ResultCallback<ExpoDetail>() {
                @Override
                public void onSuccess(ExpoDetail obj) {
                    if (obj != null) {
                        expoDetail = obj;
                        extraSc = obj.sc;
                        expoLayout.setVisibility(View.VISIBLE);
                        updateViews();
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                }
            };
            ProgressSubscriber<ExpoDetail> subscriber = new ProgressSubscriber<>(this, detailCallback);
            ApiClient.getInstance().getExpoDetail(subscriber, expoId, shopId, saleId, extraSc);
            subscriptions.add(subscriber);
        }
        // Runs at once with the intent-supplied detail, so views and signUpCallback are set up
        // even before any fetch finishes.
        updateViews();
    }

    private void updateViews() {
        if (expoDetail != null) {
            // A vip_shipping with a phone number counts as already signed up: the credential image
            // is shown and both buttons are hidden.
            if (expoDetail.vip_shipping != null && CheckUtil.isNotEmpty(expoDetail.vip_shipping.phone)) {
                scanLayout.setVisibility(View.VISIBLE);
                ticketImage.setImageUrl(expoDetail.ticket_pic);
                setActionBarTitle("报名凭证");
                getButton.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);

            } else {
                scanLayout.setVisibility(View.GONE);
                getButton.setVisibility(View.VISIBLE);
                buyButton.setVisibility(View.VISIBLE);
                buyButton.setText(expoDetail.buy_btn_text);
            }
            // An empty v_pic array shows the empty view instead of the picture list.
            if (expoDetail.v_pic.length > 0) {
                PicListAdapter adapter = new PicListAdapter(context, expoDetail.v_pic);
                infoListView.addFooterView(footerView);
                infoListView.setAdapter(adapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                infoListView.setVisibility(View.GONE);
            }

            // The sales block is hidden only when shop name, logo and sales_id are all empty.
            if (CheckUtil.isEmpty(expoDetail.ticket_shop.shop_name) && CheckUtil.isEmpty(expoDetail.ticket_shop.shop_logo) && CheckUtil.isEmpty(expoDetail.ticket_shop.sales_id)) {
                mExpoSaleLayout.setVisibility(View.GONE);
            } else {
                mExpoSaleLayout.setVisibility(View.VISIBLE);
                mExpoSaleShopLogo.setImageUrl(expoDetail.ticket_shop.shop_logo);
                mExpoSaleShopLogo.setVisibility(View.VISIBLE);
                if (CheckUtil.isEmpty(expoDetail.ticket_shop.shop_name)) {
                    mExpoSaleShopName.setVisibility(View.GONE);
                } else {
                    mExpoSaleShopName.setText(expoDetail.ticket_shop.shop_name);
                    mExpoSaleShopName.setVisibility(View.VISIBLE);
                }
                // The guide line needs both a sales_id and a sales_name.
                if (TextUtils.isEmpty(expoDetail.ticket_shop.sales_id) || TextUtils.isEmpty(expoDetail.ticket_shop.sales_name)) {
                    mExpoSaleShopGuide.setVisibility(View.GONE);
                } else {
                    mExpoSaleShopGuide.setText("导购： " + expoDetail.ticket_shop.sales_name);
                    mExpoSaleShopGuide.setVisibility(View.VISIBLE);
                }
            }
            // Runs after the branches above, so ticket_vip has the final say over buy-button and
            // scan visibility.
            updateVipState();
        }
        // A new callback is made on each updateViews call, and it replaces the previous one.
        signUpCallback = new ResultCallback<ExpoSignUp>() {
            @Override
            public void onSuccess(ExpoSignUp obj) {
                if (obj != null) {
                    // The response's sc, ticket number and picture are copied into expoDetail, and
                    // the chosen address is attached as vip_shipping.
                    extraSc = obj.sc;
                    expoDetail.ticket_no = obj.ticket_no;
                    expoDetail.ticket_pic = obj.ticket_pic;
                    if (shippingAddress != null) {
                        expoDetail.vip_shipping = shippingAddress;
                    }
                    if (payAfterSignUp) {
                        // Pay type "T" is used, with expo_id sent as order_id and ticket_price as
                        // the total.
                        Intent payIntent = new Intent(context, PayActivity.class);
                        payIntent.putExtra("pay_type", "T");
                        payIntent.putExtra("total_price", expoDetail.ticket_price);
                        payIntent.putExtra("order_id", expoDetail.expo_id);
                        payIntent.putExtra("shop_id", shopId);
                        payIntent.putExtra("from", "others");
                        payIntent.putExtra("extra_sc", extraSc);
                        startActivity(payIntent);
                    } else if (CheckUtil.isEmpty(code)) {
                        startActivity(ExpoTicketCardActivity.createIntent(context, expoDetail, extraSc));
                        updateVipState();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        };
    }

    /**
     * Must run before updateViews, which uses these views. It also loads expoDetail from the
     * "expo_detail" extra, which may be null.
     */
    private void initViews() {
        getButton = (TextView) findViewById(R.id.expo_buy_get_btn);
        buyButton = (TextView) findViewById(R.id.activity_expo_buy_btn);
        scanLayout = (FrameLayout) findViewById(R.id.expo_scan_layout);
        ticketImage = (SmartImageView) findViewById(R.id.expo_scan_img);
        emptyView = (EmptyView) findViewById(R.id.fragment_expo_buytickets_null);
        expoLayout = (LinearLayout) findViewById(R.id.expo_layout);
        // Inflated without a parent. updateViews adds it as the list footer.
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_item_head_foot, null);
        addressView = findViewById(R.id.expo_buy_address);
        getButton.setOnClickListener(buttonClickListener);
        buyButton.setOnClickListener(buttonClickListener);
        infoListView = (ListView) findViewById(R.id.fragment_expo_info_listview);
        expoDetail = (ExpoDetail) getIntent().getSerializableExtra("expo_detail");
    }

    public void updateVipState() {
        // Calling equals on the literal treats a null ticket_vip as non-VIP.
        if ("1".equals(expoDetail.ticket_vip)) {
            buyButton.setVisibility(View.GONE);
            scanLayout.setVisibility(View.VISIBLE);
        } else {
            buyButton.setVisibility(View.VISIBLE);
            scanLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Otto calls this for PaySuccessEvent. Only an event reporting success marks the ticket as
     * VIP.
     */
    @Subscribe
    public void refresh(PaySuccessEvent event) {
        if (event != null && event.isSuccess()) {
            expoDetail.ticket_vip = "1";
            if (shippingAddress != null) {
                expoDetail.vip_shipping = shippingAddress;
            }
            updateVipState();
        }
    }
}
