/*
 * Takes a deposit or cash-card payment for a shop booking. The screen starts from an encoded "ids"
 * string or a plain shop id, asks the server for booking-pay details and reshapes the layout from
 * the reply: cash-card or deposit mode, an upgrade label when a deposit was already paid, and
 * fixed price levels or a free amount field. The pay button needs a chosen shipping address, reads
 * the amount from whichever of the two entry layouts is visible, and then opens PayActivity either
 * directly or after the expo input screen returns. Address selection and the expo step both come
 * back through onActivityResult.
 */
package com.zenvidex.chaojiwan.activity.shopcar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.expo.ExpoInputActivity;
import com.zenvidex.chaojiwan.activity.personal.address.AddAddressActivity;
import com.zenvidex.chaojiwan.activity.personal.address.MyAddressListActivity;
import com.zenvidex.chaojiwan.adapter.bill.BookingLevelGrid;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.AddressView;
import com.zenvidex.chaojiwan.component.BezelImageView;
import com.zenvidex.chaojiwan.component.SpanTextView;
import com.zenvidex.chaojiwan.component.hint.HintDialogFragment;
import com.zenvidex.chaojiwan.component.hint.ShopPowerFragment;
import com.zenvidex.chaojiwan.model.market.BookingPay;
import com.zenvidex.chaojiwan.model.user.Address;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.LogUtil;

import java.util.List;

public class BookingConfirmActivity extends BaseActivity {
    private BezelImageView shopHeaderImage,cashcardHeaderImage;
    private EditText inputEdit;
    private LinearLayout levelLayout,inputLayout,cashcardLayout,normalLayout;
    private TextView hintMessageText,shopNameText,cashcardShopNameText,cashcardHintText,payButton;
    private SpanTextView prepaymentText;
    private BookingLevelGrid levelAdapter;
    /**
     * orderId and shopId come from ids or the intent, and orderId may be filled from the server
     * reply; expoSignup is "1" when payment must first pass through the expo input screen.
     */
    private String orderId, shopId,expoSignup;
    private String ids="";
    /**
     * Set only by showAddress from a non-null address; the pay button refuses to proceed while it
     * is empty.
     */
    private String shippingId;
    /**
     * Amount parsed from ids; it pre-fills the input field and preselects the matching fixed
     * level.
     */
    private String price="";
    /**
     * Amount handed to PayActivity, set when the pay button is pressed; it stays "" in level mode
     * when no grid was built.
     */
    String totalPrice = "";
    // Assigned only by the generated binding (this screen finds its views itself)
    AddressView mBillAddress;


    /**
     * Opens the screen with an encoded ids string from which the order, shop and price are parsed.
     */
    public static Intent createIdsIntent(Context context, String ids, String extraSc) {
        return new IntentBuilder.Builder().setClass(context, BookingConfirmActivity.class).putStringExtra("ids", ids)
                .putStringExtra("extra_sc", extraSc).build();
    }

    /**
     * Opens the screen with only a shop id; orderId is then taken from the server reply's expo_id.
     */
    public static Intent createShopIntent(Context context, String shopId, String extraSc) {
        return new IntentBuilder.Builder().setClass(context, BookingConfirmActivity.class).putStringExtra("shop_id", shopId)
                .putStringExtra("extra_sc", extraSc).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_confirm);
        initViews();

    }

    private void initViews() {
        ids = getIntent().getStringExtra("ids");
        shopId = getIntent().getStringExtra("shop_id");
        // Runs only when ids is present, and then the shop id parsed from it replaces the
        // "shop_id" extra. Each value is taken by deleting the other two letter-plus-digits
        // segments and then every stray letter, so segment order does not matter: for
        // "E12S34M500", orderId becomes "12", shopId "34" and price "500".
        if(!TextUtils.isEmpty(ids)){
            // ids holds letter-prefixed number segments: E for the order, S for the shop, M for the price
            orderId =ids.replaceAll("[SM]\\d+", "").replace("E", "").replace("S", "").replace("M", "");
            shopId = ids.replaceAll("[EM]\\d+", "").replace("E", "").replace("S", "").replace("M", "");
            price = ids.replaceAll("[SE]\\d+", "").replace("E", "").replace("S", "").replace("M", "");
            LogUtil.logErrorMessage(ids+"$"+orderId+"@"+shopId+"@"+price);
        }
        setActionBarTitle("定金支付");
        shopHeaderImage = (BezelImageView)findViewById(R.id.booking_confirm_header_image);
        cashcardHeaderImage = (BezelImageView)findViewById(R.id.booking_confirm_cashcard_header_image);
        shopNameText = (TextView) findViewById(R.id.booking_confirm_shop_name);
        cashcardShopNameText = (TextView) findViewById(R.id.booking_confirm_cashcard_shop_name);
        cashcardHintText = (TextView) findViewById(R.id.booking_confirm_cashcard_hint);
        cashcardLayout = (LinearLayout) findViewById(R.id.booking_confirm_layout_cashcard);
        normalLayout = (LinearLayout) findViewById(R.id.booking_confirm_layout);
        inputEdit = (EditText) findViewById(R.id.booking_confirm_input);
        inputLayout = (LinearLayout) findViewById(R.id.booking_confirm_input_layout);
        levelLayout = (LinearLayout) findViewById(R.id.booking_confirm_gridview);
        payButton = (TextView) findViewById(R.id.booking_confirm_pay_btn);
        hintMessageText = (TextView) findViewById(R.id.booking_confirm_hint_message);
        prepaymentText = (SpanTextView) findViewById(R.id.booking_confirm_prepayment);
        payButton.setOnClickListener(payClickListener);
        // The text is set before the watcher is attached, so the pre-filled price does not run the
        // watcher and the button keeps its layout state until the user edits.
        inputEdit.setText(price);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any text enables the button in red, and clearing the field disables it and
                    // turns it grey; the click handler still checks for an empty amount.
                    if(s.length() > 0){
                        payButton.setEnabled(true);
                        payButton.setBackgroundColor(0xffb12704);
                    }else{
                        payButton.setEnabled(false);
                        payButton.setBackgroundColor(0xffaaaaaa);

                    }
            }

            @Override
            public void afterTextChanged(Editable s) {
                    }
        });
        ProgressSubscriber<BookingPay> subscriber = new ProgressSubscriber<BookingPay>(this, new ResultCallback<BookingPay>() {
            @Override
            public void onSuccess(BookingPay data) {
                if(data != null) {
                    // The server's sc replaces the current one and is what the later address, expo
                    // and payment calls send.
                    sc = data.sc;
                    // Only when ids gave no order id, as with createShopIntent, does the reply's
                    // expo_id become the order id.
                    if(CheckUtil.isEmpty(orderId)){
                        orderId = data.expo_id;
                    }
                    // A shipping entry without an address is shown as the no-address prompt,
                    // leaving shippingId unset so payment is blocked until one is chosen.
                    if(data.shipping.address != null){
                        showAddress(data.shipping);
                    }else{
                        showAddress((Address.AddressBean)null);
                    }
                    expoSignup = data.expo_signup;
                    // cashcard "1" shows the cash-card layout and hides the deposit one; any other
                    // value keeps deposit mode, where a non-empty suspend also opens
                    // ShopPowerFragment.
                    if("1".equals(data.cashcard)){
                        cashcardHeaderImage.setImageUrl(data.logo);
                        cashcardShopNameText.setText(data.name);
                        payButton.setText("支付现金券");
                        setActionBarTitle("现金券");
                        cashcardLayout.setVisibility(View.VISIBLE);
                        normalLayout.setVisibility(View.GONE);
                        if(CheckUtil.isNotEmpty(data.remark)){
                            cashcardHintText.setVisibility(View.VISIBLE);
                            cashcardHintText.setText(data.remark);
                        }
                    }else{
                        shopHeaderImage.setImageUrl(data.logo);
                        shopNameText.setText(data.name);
                        payButton.setText("支付定金");
                        setActionBarTitle("定金支付");
                        cashcardLayout.setVisibility(View.GONE);
                        normalLayout.setVisibility(View.VISIBLE);
                        if(CheckUtil.isNotEmpty(data.remark)){
                            hintMessageText.setVisibility(View.VISIBLE);
                            hintMessageText.setText(data.remark);
                        }
                        if(CheckUtil.isNotEmpty(data.suspend)){
                              ShopPowerFragment.newInstance(data.suspend).show(getSupportFragmentManager(), "ShopPowerFragment");
                        }
                    }
                    // Runs after the mode branch, so a paid deposit overrides that branch's button
                    // text and title with the upgrade wording in either mode.
                    if(data.prepayment.equals("0")){
                        prepaymentText.setVisibility(View.GONE);
                    }else{
                        prepaymentText.setVisibility(View.VISIBLE);
                        prepaymentText.append("您已经支付定金：");
                        prepaymentText.span(data.prepayment + " 元").textSize(20, true)
                                .textColor(getResources().getColor(R.color.app_red)).commit();
                        payButton.setText("升值定金");
                        setActionBarTitle("定金升值");
                    }
                    // fixed "1" switches to the level grid and "0" to the free amount field; any
                    // other value leaves both layouts as the layout file sets them.
                    if("1".equals(data.fixed)){
                        levelLayout.setVisibility(View.VISIBLE);
                        inputLayout.setVisibility(View.GONE);
                        showLevels(data.level,data);

                    }else if("0".equals(data.fixed)){
                           levelLayout.setVisibility(View.GONE);
                           inputLayout.setVisibility(View.VISIBLE);
                    }
                    if(CheckUtil.isNotEmpty(data.notice)){
                        HintDialogFragment.newInstance(data.notice).show(getSupportFragmentManager(), "HintFragment");
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {


            }
        });
        // The request is sent once per onCreate with the ids parsed above and the current sc; the
        // reply lands in the callback above, and the subscriber is kept in subscriptions.
        ApiClient.getInstance().getBookingPay(subscriber,orderId,shopId,sc);
        subscriptions.add(subscriber);
    }


    /**
     * Builds the level grid only for a non-empty list, then preselects the first level whose price
     * equals the ids price numerically. For example, price "500" against levels "200" and "500.00"
     * selects index 1, since both parse to 500.0. A null list returns before the loop.
     */
    private void showLevels(List<BookingPay.BookingLevel> levels,BookingPay data){
        if(levels != null && levels.size()>0){
            levelAdapter = new BookingLevelGrid(context,levels,data);
            levelAdapter.bindContainer(levelLayout);
        }
        if(CheckUtil.isNotEmpty(price)){
            double pri = Double.parseDouble(price);
            if(levels == null) return;
            for(int i=0,len=levels.size();i<len;i++){
                if(pri == Double.parseDouble(levels.get(i).price)){
                    levelAdapter.setSelectedIndex(i);
                    return;
                }
            }
        }

    }

    /**
     * Looks the address views up on each call. A null address only shows the no-address prompt and
     * keeps any earlier shippingId; a real one stores its shipping_id for the pay button and fills
     * in the name, the district plus address, and the phone. Both the prompt and the address row
     * open chooseAddress.
     */
    private void showAddress(Address.AddressBean address){
        TextView noAddress = (TextView) findViewById(R.id.bill_confirm_no_address);
        View addressLayout = findViewById(R.id.bill_confirm_address_item);
        TextView name = (TextView) findViewById(R.id.bill_confirm_address_item_name);
        TextView address2 = (TextView) findViewById(R.id.address_list_item_address);
        TextView phone = (TextView) findViewById(R.id.address_list_item_phone);
        if(address == null) {
            noAddress.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        } else {
            shippingId = address.shipping_id;
            noAddress.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            name.setText(address.contact);
            address2.setText(address.district+address.address);
            phone.setText(address.phone);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAddress();
            }
        };
        addressLayout.setOnClickListener(listener);
        noAddress.setOnClickListener(listener);
    }

    /**
     * Fetches the saved addresses first and picks the next screen from the answer: the address
     * list when at least one exists, otherwise the add-address form. Both are started with
     * "fromBill" set and request code 1002, which onActivityResult handles; a null reply opens
     * nothing.
     */
    private void chooseAddress() {
        CallbackSubscriber<Address> subscriber = new CallbackSubscriber<Address>(new ResultCallback<Address>() {
            @Override
            public void onSuccess(Address address) {
                if(address != null){
                    sc = address.sc;
                    List<Address.AddressBean> addressList = address.getAddressBean();
                    if (addressList != null && addressList.size() > 0) {
                        Intent intent = MyAddressListActivity.createIntent(context, sc);
                        intent.putExtra("fromBill", true);
                        startActivityForResult(intent, 1002);
                    } else {
                        Intent intent = new Intent(context, AddAddressActivity.class);
                        intent.putExtra("fromBill", true);
                        intent.putExtra("extra_sc", sc);
                        startActivityForResult(intent, 1002);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
        ApiClient.getInstance().getAddress(subscriber,sc);
        subscriptions.add(subscriber);
    }

    /**
     * Hands the amount, order, shop and shipping id to PayActivity with pay type "B" and source
     * "booking"; totalPrice must already be set by the pay button.
     */
    private void goToPay() {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("pay_type", "B");
        intent.putExtra("total_price", totalPrice);
        intent.putExtra("order_id", orderId);
        intent.putExtra("shop_id", shopId);
        intent.putExtra("shipping_id", shippingId);
        intent.putExtra("from", "booking");
        intent.putExtra("extra_sc", sc);
        startActivity(intent);
    }

    /**
     * 1002 is the address step: results 2002 and 2004 with a non-null "address" extra refresh the
     * shown address and shippingId. 1010 is the expo input step: result 5000 continues to payment,
     * and other results do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1002) {
            if (resultCode == 2002 || resultCode == 2004) {
                if (data != null) {
                    Address.AddressBean address = (Address.AddressBean) data.getSerializableExtra("address");
                    if (address != null) {
                        showAddress(address);
                    }
                }

            }
        } else if(requestCode == 1010) {
            if(resultCode ==5000) {
                goToPay();
            }
        }
    }

    /**
     * The checks run in order: an address must be chosen, then the amount is read from the visible
     * entry layout, and the free field must not be empty; a level selection is taken from the grid
     * as is.
     */
    private View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CheckUtil.isEmpty(shippingId)) {
                CheckUtil.showToast(context, "请选择收货地址");
              } else  {
                if(inputLayout.getVisibility() == View.VISIBLE){
                    totalPrice = inputEdit.getText().toString();
                    if(CheckUtil.isEmpty(totalPrice)){
                        CheckUtil.showToast(context, "请输入金额");
                        return;
                    }
                  }else if(levelLayout.getVisibility() == View.VISIBLE){
                    if(levelAdapter != null) {
                        totalPrice = levelAdapter.getSelectedPrice();
                    }
                  }
                // When the expo signup flag is "1", payment waits for the expo input screen to
                // return 5000 under request 1010; otherwise it starts immediately.
                if(CheckUtil.isNotEmpty(expoSignup) && "1".equals(expoSignup)){
                    Intent intent = ExpoInputActivity.createIntent(context, "from_bill", "",shopId,sc);
                    startActivityForResult(intent, 1010);
                } else {
                    goToPay();
                 }
           }
        }
    };

}
