/*
 * Shows the order confirmation screen for one presale product and submits it as a deposit order.
 * onCreate reads the product, shop, price and presale details from the launching Intent and builds
 * the parts of the page that need only those values: the product row, the deposit and balance
 * stages, the agreement link and the submit button. It then asks the server for confirmation data,
 * which supplies the shipping address, the shop record and the expo-signup flag. Address choice
 * opens another screen and comes back through onActivityResult. Submitting checks the agreement
 * box, then the address, then the signup flag, possibly detouring through the expo input screen,
 * before the order JSON is posted and the pay screen opens; sc is replaced from each server
 * response and sent with the next request.
 */
package com.zenvidex.chaojiwan.activity.shopcar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.expo.ExpoInputActivity;
import com.zenvidex.chaojiwan.activity.personal.address.AddAddressActivity;
import com.zenvidex.chaojiwan.activity.personal.address.MyAddressListActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.AddressView;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.enums.OrderTypeEnum;
import com.zenvidex.chaojiwan.model.bill.Bill;
import com.zenvidex.chaojiwan.model.bill.BillConfirm;
import com.zenvidex.chaojiwan.model.bill.SaleItem;
import com.zenvidex.chaojiwan.model.market.MarketShop;
import com.zenvidex.chaojiwan.model.market.PresaleItem;
import com.zenvidex.chaojiwan.model.user.Address;
import com.zenvidex.chaojiwan.util.CheckUtil;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预售商品订单确认页
 */
public class PreBillConfirmActivity extends BaseActivity {

    /**
     * Shows only the deposit amount, set once in setupSubmitButton; the full price is never shown
     * here.
     */
    private TextView totalPriceView;
    private TextView serviceValue;

    //price 商品价格
    private String shopId, price, shopName, prodId, skuId, prodImage, prodName;
    /**
     * showPrepayment and setupSubmitButton skip their work when this is null, but showBalance and
     * submitOrder read it directly.
     */
    private PresaleItem presale;//预售信息
    /**
     * shippingId is assigned only in showAddress when it gets a non-null address, and an empty
     * value blocks submission. expoSignup equal to "1" sends the user through the expo input
     * screen before the order is posted.
     */
    private String shippingId, expoSignup; //收货地址id, 是否需要填写报名信息
    /**
     * The first entry of the confirm response's shop list. It stays null until that response
     * arrives, and submitOrder does nothing while it is null; the sales picker writes the chosen
     * sale_id into it.
     */
    private MarketShop shop;
    private EditText remarkInput;// 备注
    private CheckBox agreeCheckBox; //勾选确认
    private View serviceView;
    private double total = 0;
    // Assigned only by the generated binding (this screen finds its views itself)
    AddressView mBillAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_bill_confirm);
        initData();
    }

    private void initData() {

        shopId = getIntent().getStringExtra("shop_id");
        price = getIntent().getStringExtra("price");
        presale = (PresaleItem) getIntent().getSerializableExtra("presale");
        prodId = getIntent().getStringExtra("prod_id");
        skuId = getIntent().getStringExtra("sku_id");
        prodImage = getIntent().getStringExtra("prod_image");
        prodName = getIntent().getStringExtra("prod_name");
        shopName = getIntent().getStringExtra("shop_name");

        setActionBarTitle("填写订单");

        serviceView = findViewById(R.id.bill_shop_item_service);
        serviceValue = (TextView) findViewById(R.id.bill_shop_item_service_value);
        remarkInput = (EditText) findViewById(R.id.bill_shop_item_input);

        // These steps use only Intent extras, so the page is filled before the confirm request
        // below returns.
        addShopItemView();
        showPrepayment();
        showBalance();
        setupProtocol();
        setupSubmitButton();

        ResultCallback<BillConfirm> callback = new ResultCallback<BillConfirm>() {
            @Override
            public void onSuccess(BillConfirm obj) {
                if (obj != null) {
                    sc = obj.sc;
                    // The null test is on the address field, but the whole shipping object is
                    // passed to showAddress.
                    if (obj.shipping.address != null) {
                        showAddress(obj.shipping);
                    } else {
                        showAddress(null);
                    }
                    if (obj.shop != null && obj.shop.size() > 0) {
                        shop = obj.shop.get(0);
                    }

                    expoSignup = obj.expo_signup;
                    // The sales picker is wired only once a shop exists, because its choice is
                    // stored on that shop object.
                    if (shop != null) {
                        setupSaleService();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        };
        ProgressSubscriber<BillConfirm> subscriber = new ProgressSubscriber<>(this, callback);
        // Sends the current sc; onSuccess then replaces it with the value from the response.
        ApiClient.getInstance().getBillConfirmByStatus(subscriber, shopId, OrderTypeEnum.ORDER_PRESALE.getType(), sc);
        subscriptions.add(subscriber);
    }


    private void showPrepayment() {
        TextView stepOneView = (TextView) findViewById(R.id.pre_bill_confirm_step_one);
        if (presale != null) {
            String text = "阶段1：定金 ￥" + presale.getPrepayment();
            if (CheckUtil.isNotEmpty(presale.deduction)) {
                // Both amounts are truncated to whole numbers, so a deposit of "20.50" with a
                // deduction of "50" shows "(充20元抵50元)".
                text += "(充" + (int) Double.parseDouble(presale.getPrepayment()) + "元抵" + (int) Double.parseDouble(presale.deduction) + "元)";
            }
            stepOneView.setText(text);
        }
    }

    private void showBalance() {
        // price and the presale amounts must be numeric strings, or the BigDecimal constructors
        // throw. With a deduction, the deduction is subtracted instead of the deposit: price 100,
        // deposit 20, deduction 50 gives a balance of 50, and without a deduction the balance is
        // 80.
        BigDecimal priceValue = new BigDecimal(price);
        BigDecimal prepaymentValue = new BigDecimal(presale.getPrepayment());
        BigDecimal balance;
        if (CheckUtil.isNotEmpty(presale.deduction)) {
            balance = priceValue.subtract(new BigDecimal(presale.deduction));
        } else {
            balance = priceValue.subtract(prepaymentValue);
        }
        TextView stepTwoTitleView = (TextView) findViewById(R.id.pre_bill_confirm_step_two_title);
        TextView stepTwoTimeView = (TextView) findViewById(R.id.pre_bill_confirm_step_two_time);
        stepTwoTitleView.setText("阶段2：尾款 ￥" + balance);
        stepTwoTimeView.setText(presale.pay_begin_time + "开始支付尾款");
    }


    /**
     * 显示收货地址
     */
    private void showAddress(Address.AddressBean address) {
        TextView noAddressView = (TextView) findViewById(R.id.bill_confirm_no_address);
        View addressView = findViewById(R.id.bill_confirm_address_item);
        TextView nameView = (TextView) findViewById(R.id.bill_confirm_address_item_name);
        TextView detailView = (TextView) findViewById(R.id.address_list_item_address);
        TextView phoneView = (TextView) findViewById(R.id.address_list_item_phone);

        if (address == null) {
            noAddressView.setVisibility(View.VISIBLE);
            addressView.setVisibility(View.GONE);
        } else {
            // The only place shippingId is set, whether the address comes from the confirm
            // response or from the address screens.
            shippingId = address.shipping_id;
            noAddressView.setVisibility(View.GONE);
            addressView.setVisibility(View.VISIBLE);
            nameView.setText(address.contact);
            detailView.setText(address.district + address.address);
            phoneView.setText(address.phone);
        }

        // Rebound on every call; both the empty placeholder and the filled address row open the
        // chooser.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAddress();
            }
        };

        addressView.setOnClickListener(clickListener);
        noAddressView.setOnClickListener(clickListener);
    }

    /**
     * 选收货地址
     */
    private void chooseAddress() {
        // Fetches the user's addresses first to pick the screen: the list if any exist, otherwise
        // the add form. Both use request code 1002, so onActivityResult treats their results the
        // same way.
        ResultCallback<Address> callback = new ResultCallback<Address>() {
            @Override
            public void onSuccess(Address obj) {
                if (obj != null) {
                    sc = obj.sc;
                    List<Address.AddressBean> addressList = obj.getAddressBean();
                    if (addressList != null && addressList.size() > 0) {
                        Intent intent = MyAddressListActivity.createIntent(context, sc);
                        intent.putExtra("fromBill", true);
                        startActivityForResult(intent, 1002);

                    } else {
                        Intent intent = new Intent(context, AddAddressActivity.class);
                        intent.putExtra("fromBill", true);
                        startActivityForResult(intent, 1002);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        };
        CallbackSubscriber<Address> subscriber = new CallbackSubscriber<>(callback);
        ApiClient.getInstance().getAddress(subscriber, sc);
    }

    /**
     * 设置销售客服选择
     */
    private void setupSaleService() {

        /*显示销售客服*/
        final List<SaleItem> sales = shop.sales;
        // names lines up index by index with sales, so the dialog's which index maps straight back
        // to sales.get(which); a null sales list gives an empty array and the toast branch.
        final String[] names = new String[sales != null ? sales.size() : 0];
        for (int i = 0; i < names.length; i++) {
            names[i] = sales.get(i).name;
        }

        serviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (names.length > 0) {
                    new AlertDialog.Builder(context).setTitle("销售客服")
                            .setItems(names, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SaleItem sale = sales.get(which);
                                    serviceValue.setText(sale.name);
                                    // Stored on the shop so submitOrder sends it as sales_id;
                                    // until a choice is made, the shop's own sale_id is sent.
                                    shop.sale_id = sale.sales_id;
                                }

                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    CheckUtil.showToast(context, "暂未有销售客服");
                }
            }
        });
    }

    /**
     * 添加商品条目
     */
    private void addShopItemView() {
        LinearLayout container = (LinearLayout) findViewById(R.id.bill_confirm_shop_layout);
        // Inflated without a parent, so the layout params below are set by hand before the row is
        // added.
        View shopItem = LayoutInflater.from(context).inflate(R.layout.bill_shop_item, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, so this is 28 px whatever the screen density.
        params.topMargin = 28;
        shopItem.setLayoutParams(params);

        TextView shopNameView = (TextView) shopItem.findViewById(R.id.bill_shop_item_name);
        LinearLayout goodsLayout = (LinearLayout) shopItem.findViewById(R.id.bill_shop_item_goods_layout);
        View otherLayout = shopItem.findViewById(R.id.bill_shop_item_others_layout);
        otherLayout.setVisibility(View.GONE);

        shopNameView.setText(shopName);

        View goodsItem = LayoutInflater.from(context).inflate(R.layout.bill_goods_item, null);
        SmartImageView imageView = (SmartImageView) goodsItem.findViewById(R.id.bill_goods_item_image);
        TextView tvName = (TextView) goodsItem.findViewById(R.id.bill_goods_item_title);
        TextView tvPrice = (TextView) goodsItem.findViewById(R.id.bill_goods_item_price);
        TextView tvCount = (TextView) goodsItem.findViewById(R.id.bill_goods_item_num);

        imageView.setImageUrl(prodImage);
        tvName.setText(prodName);
        tvPrice.setText("￥" + price);
        // Quantity is fixed at one, matching the "1" that submitOrder sends.
        tvCount.setText("x1");
        goodsLayout.addView(goodsItem);


        container.addView(shopItem);
    }

    private void setupProtocol() {
        agreeCheckBox = (CheckBox) findViewById(R.id.pre_bill_confirm_checkbox);
        TextView protocolView = (TextView) findViewById(R.id.pre_bill_confirm_protocal);
        protocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String extra_sc = sc;
                // The agreement page URL is the host string followed by the presale path string.
                String url = getString(R.string.host_url) + getString(R.string.url_product_presell);
                startActivity(InfoActivity.buildIntentWithTitle(context, "预售协议", url, extra_sc));
            }
        });
    }

    private void setupSubmitButton() {
        TextView submit = (TextView) findViewById(R.id.bill_confirm_submit_btn);
        totalPriceView = (TextView) findViewById(R.id.bill_confirm_total_price);
        // The payable total shown is the deposit only, not the full price.
        if (presale != null) {
            totalPriceView.setText("￥" + presale.getPrepayment());
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick();
            }
        });
    }

    /**
     * 提交处理
     */
    private void onSubmitClick() {
        // Checks run in order, and only the first failing one is reported: agreement, then
        // address, then expo signup. When signup is required, submission resumes only after the
        // expo screen returns result code 5000.
        if (!agreeCheckBox.isChecked()) {
            CheckUtil.showToast(context, "请先阅读预售协议并勾选确认");
        } else if (CheckUtil.isEmpty(shippingId)) {
            CheckUtil.showToast(context, "请选择收货地址");
        } else if ("1".equals(expoSignup)) {
            Intent intent = ExpoInputActivity.createIntent(context, "from_bill", "", shopId, sc);
            startActivityForResult(intent, 1010);
        } else{
           submitOrder();
        }
    }

    private void submitOrder() {
        if (shop == null) {
            return;
        }
        try {
            String remark = remarkInput.getText().toString();

            // Builds an array holding one store object, whose sku array holds one item priced at
            // the deposit rather than the full price.
            JSONArray order = new JSONArray();
            JSONObject store = new JSONObject();
            // Missing ids become empty strings, while the price fields are put exactly as the shop
            // holds them.
            store.put("shop_id", CheckUtil.isNotEmpty(shop.shop_id) ? shop.shop_id : "");
            store.put("coupon_id", CheckUtil.isNotEmpty(shop.coupon_id) ? shop.coupon_id : "");
            store.put("discount", shop.coupon_price);
            store.put("booking_id", CheckUtil.isNotEmpty(shop.booking_id) ? shop.booking_id : "");
            store.put("booking_price", shop.booking_price);
            store.put("refund_id", CheckUtil.isNotEmpty(shop.refund_id) ? shop.refund_id : "");
            store.put("repay", shop.refund_price);
            store.put("remark", CheckUtil.isNotEmpty(remark) ? remark : "");
            store.put("sales_id", CheckUtil.isNotEmpty(shop.sale_id) ? shop.sale_id : "");

            JSONArray array = new JSONArray();
            JSONObject json = new JSONObject();
            json.put("prod_id", prodId);
            json.put("sku_id", skuId);
            json.put("quantity", "1");
            json.put("price", presale.getPrepayment());
            array.put(json);
            store.put("sku", array);
            order.put(store);
            submitBill(order.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void submitBill(String sa) {
        ResultCallback<Bill> callback = new ResultCallback<Bill>() {
            @Override
            public void onSuccess(Bill obj) {
                if (obj != null) {
                    sc = obj.sc;
                    Intent intent = new Intent(context, PayActivity.class);
                    intent.putExtra("pay_type", "O");
                    intent.putExtra("total_price", obj.total_price);
                    // Only the first order in the response is passed on to the pay screen.
                    intent.putExtra("order_id", obj.order.get(0).order_id);
                    intent.putExtra("shop_id", obj.order.get(0).shop_id);
                    intent.putExtra("from", "presale_order");
                    intent.putExtra("extra_sc", sc);
                    startActivity(intent);
                    // Finishing removes this screen, so going back from payment does not return to
                    // a submitted form.
                    finish();

                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        };
        ProgressSubscriber<Bill> subscriber = new ProgressSubscriber<>(this, callback);
        ApiClient.getInstance().getBillByCode(subscriber, shippingId, "", sa, sc);
        subscriptions.add(subscriber);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1002) {
            // Either result code from the address screens may carry an "address" extra; if it is
            // missing, the shown address and shippingId stay unchanged.
            if (resultCode == 2002 || resultCode == 2004) {
                if (data != null) {
                    Address.AddressBean address = (Address.AddressBean) data.getSerializableExtra("address");
                    if (address != null) {
                        showAddress(address);
                    }
                }
            }
        } else if (requestCode == 1010) {
            // 5000 from the expo input screen means signup is done, so the order is built and
            // posted; any other result leaves the form unsent.
            if (resultCode == 5000) {
                submitOrder();
            }
        }

    }

}
