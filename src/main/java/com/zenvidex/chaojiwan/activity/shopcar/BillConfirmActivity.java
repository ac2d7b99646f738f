/*
 * Order-confirmation screen that loads the shops and goods being bought, lets the user adjust each
 * shop's order, and submits it. The shop list comes from the launching intent, or from the server
 * response when only a prepare id is given. Coupon, cash-back, sales-contact, booking and remark
 * choices are written straight into the MarketShop objects of shopList. The get*Total methods
 * re-sum those fields into the summary views, and submitOrder serializes them. Submitting needs a
 * shipping id from showAddress and may first detour through ExpoInputActivity. billConfirm must be
 * set by the first response before any handler runs, because the handlers read its fields
 * directly.
 */
package com.zenvidex.chaojiwan.activity.shopcar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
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
import com.zenvidex.chaojiwan.model.bill.BookingItem;
import com.zenvidex.chaojiwan.model.bill.RefundItem;
import com.zenvidex.chaojiwan.model.bill.SaleItem;
import com.zenvidex.chaojiwan.model.market.MarketProduct;
import com.zenvidex.chaojiwan.model.market.MarketShop;
import com.zenvidex.chaojiwan.model.user.Address;
import com.zenvidex.chaojiwan.model.user.Coupon;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sc, context and subscriptions are not declared here, so they are inherited from BaseActivity or
 * its ancestors; sc is replaced by the value each server response returns.
 */
public class BillConfirmActivity extends BaseActivity {

    /**
     * Shops being ordered, taken from the intent or else from the server response; every picker
     * mutates these entries in place, and the totals and submitOrder read them back.
     */
    private List<MarketShop> shopList;
    /**
     * Every shop_id joined with no separator (shops "12" and "34" give "1234"); stays empty when
     * there is no intent list, and is reused for the expo screen and the pay screen.
     */
    private String shopIds = "";
    /**
     * Assigned only in showAddress from a non-null address; while empty, onSubmitClick refuses to
     * submit.
     */
    private String shippingId;
    /**
     * Bottom-bar total found in setupSubmitButton; bindPriceViews has a local of the same name
     * bound to a different view id.
     */
    private TextView totalPriceView;
    /**
     * Multiplier for coupon discounts. It becomes 1 once a coupon is picked in any shop, and each
     * shop's coupon_price already includes its own coupon's rate. It starts at 0, so no coupon
     * discount counts until a coupon is chosen.
     */
    private double couponRate;

    /**
     * Null until the confirmation request succeeds; a non-empty discount means a fixed order-wide
     * discount that replaces the per-shop coupon pickers in display, totals and submission.
     */
    private BillConfirm billConfirm;
    /**
     * Defaults to "0" in initData; when CommonUtil.isOneString holds, the order type is the hot
     * type and coupon rows are hidden.
     */
    private String buyInstantly;
    /**
     * Compared only against "COMBO", which suppresses the booking row.
     */
    private String billType;
    private TextView bookingView;
    private TextView nowPriceView;
    private TextView cashView;
    private TextView couponView;
    /**
     * Written while building each shop's booking row and never cleared between shops, so the
     * booking branch re-checks it against the current shop's total before showing it.
     */
    BookingItem selectedBooking;
    // Assigned only by the generated binding (this screen finds its views itself)
    AddressView mBillAddress;

    /**
     * Carries no shop_list, so initData takes the prepare-id request and shopList is later filled
     * from response.shop.
     */
    public static Intent createIntentByPrepareId(Context context, String billType, 
    		String prepareId, String sc) {
        return new IntentBuilder.Builder()
                .setClass(context, BillConfirmActivity.class)
                .putStringExtra("prepare_id", prepareId)
                .putStringExtra("bill_type", billType)
                .putStringExtra("extra_sc", sc)
                .build();
    }

    /**
     * No buy_instantly extra, so buyInstantly defaults to "0" and the goods order type is
     * requested.
     */
    public static Intent createIntentForShops(Context context, ArrayList<MarketShop> shopList, String sc) {
        return new IntentBuilder.Builder()
                .setClass(context, BillConfirmActivity.class)
                .putSerializableExtra("shop_list", shopList)
                .putStringExtra("extra_sc", sc)
                .build();
    }

    /**
     * Same as createIntentForShops plus buy_instantly, which selects the order type and coupon-row
     * visibility.
     */
    public static Intent createIntentForInstantBuy(Context context, ArrayList<MarketShop> shopList, String buyInstantly, String sc) {
        return new IntentBuilder.Builder()
                .setClass(context, BillConfirmActivity.class)
                .putSerializableExtra("shop_list", shopList)
                .putStringExtra("buy_instantly", buyInstantly)
                .putStringExtra("extra_sc", sc)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_confirm);
        // Runs after setContentView because initData and the methods it calls look views up by id.
        initData();
    }

    /**
     * Keeps the shop's cash-back offers whose spending threshold is reached by the goods total
     * minus coupon_price. Example: 2 items at 50 with coupon_price 20 give 80, so an offer at 80
     * qualifies and one at 100 does not. Returns an empty list when detailShop has no offers.
     */
    private List<RefundItem> getRefundItems(MarketShop shop, MarketShop detailShop) {
        List<RefundItem> refundItems = new ArrayList<>();
        if (detailShop.refund != null && detailShop.refund.size() > 0) {
            //有返现关键字
            double total = 0;
            // Goods come from the shopList entry, while the offers come from the matching server
            // shop.
            for (MarketProduct.MarketProductBean prod : shop.prod) {
                double price = Double.parseDouble(prod.price);
                int num = Integer.parseInt(prod.quantity);
                total += price * num;
            }
            // A coupon pick lowers the base, so a coupon can drop the shop below an offer it met
            // before.
            if (shop.coupon_price > 0) {
                total -= shop.coupon_price;
            }
            for (RefundItem item : detailShop.refund) {
                double spending = Double.parseDouble(item.spending);
                if (total >= spending) {
                    refundItems.add(item);
                }
            }
        }
        return refundItems;
    }

    /**
     * Returns the user's coupons from the response, followed by the shop's own coupons, keeping
     * each unused one whose spending is reached by the raw goods total. No deductions apply here,
     * and a coupon present in both lists appears twice. detailShop.coupon is iterated without a
     * check, so it must be non-null.
     */
    private List<Coupon.CouponBean> getAvailableCoupons(MarketShop shop, MarketShop detailShop, List<Coupon.CouponBean> coupons) {
        List<Coupon.CouponBean> availableCoupons = new ArrayList<>();
        double total = 0;
        for (MarketProduct.MarketProductBean prod : shop.prod) {
            double price = Double.parseDouble(prod.price);
            int num = Integer.parseInt(prod.quantity);
            total += price * num;
        }
        if (coupons != null && coupons.size() > 0) {
            for (Coupon.CouponBean coupon : coupons) {
                if (total >= coupon.spending && !coupon.used) {
                    availableCoupons.add(coupon);
                }
            }
        }
        // Shop coupons are checked against the same undeducted total as the user's coupons.
        for (Coupon.CouponBean coupon : detailShop.coupon) {
            if (total >= coupon.spending && !coupon.used) {
                availableCoupons.add(coupon);
            }
        }
        return availableCoupons;
    }

    /**
     * A null address shows the placeholder and leaves shippingId as it was; with an address, its
     * fields fill the item row. Both views get a listener that opens the address picker, and the
     * listener is set again on every call.
     */
    private void showAddress(Address.AddressBean addressBean) {

        TextView noAddressView = (TextView) findViewById(R.id.bill_confirm_no_address);
        View addressItemView = findViewById(R.id.bill_confirm_address_item);
        TextView nameView = (TextView) findViewById(R.id.bill_confirm_address_item_name);
        TextView addressView = (TextView) findViewById(R.id.address_list_item_address);
        TextView phoneView = (TextView) findViewById(R.id.address_list_item_phone);

        if (addressBean == null) {
            noAddressView.setVisibility(View.VISIBLE);
            addressItemView.setVisibility(View.GONE);
        } else {
            shippingId = addressBean.shipping_id;
            noAddressView.setVisibility(View.GONE);
            addressItemView.setVisibility(View.VISIBLE);
            nameView.setText(addressBean.contact);
            // District and street are joined with no separator.
            addressView.setText(addressBean.district + addressBean.address);
            phoneView.setText(addressBean.phone);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddressPicker();
            }
        };
        addressItemView.setOnClickListener(onClickListener);
        noAddressView.setOnClickListener(onClickListener);
    }

    /**
     * Linear search of the server's shop list by shop_id; returns null when no shop matches, and
     * needs billConfirm set and every server shop_id non-null.
     */
    private MarketShop findShopById(String shopId) {
        MarketShop back = null;
        for (MarketShop shop : billConfirm.shop) {
            if (shop.shop_id.equals(shopId)) {
                back = shop;
                break;
            }
        }
        return back;
    }

    private void initData() {
        setActionBarTitle("填写订单");
        shopList = (ArrayList<MarketShop>) getIntent().getSerializableExtra("shop_list");
        String prepareId = getIntent().getStringExtra("prepare_id");
        buyInstantly = getIntent().getStringExtra("buy_instantly");
        billType = getIntent().getStringExtra("bill_type");
        // Missing or empty flag is normalised so isOneString and later comparisons always see a
        // value.
        if (CheckUtil.isEmpty(buyInstantly)){
            buyInstantly = "0";
        }

        // Set up before the request so the total shows the intent's goods sum at once, or 0.00 on
        // the prepare-id path.
        setupSubmitButton();

        ResultCallback<BillConfirm> resultCallback = new ResultCallback<BillConfirm>() {
            @Override
            public void onSuccess(BillConfirm response) {
                billConfirm = response;
                if (response != null) {
                    // Later requests reuse this sc, so it is refreshed before anything else reads
                    // it.
                    sc = response.sc;

                    // An intent list takes precedence; server shops are used for display only on
                    // the prepare-id path, though coupon, cash-back, sales and booking data always
                    // come from response shops.
                    if (shopList == null) {
                        shopList = response.shop;
                    }
                    if (response.shipping.address != null) {
                        showAddress(response.shipping);
                    } else {
                        showAddress(null);
                    }
                    // Shop rows are built only when the server returned shops, since
                    // buildShopViews looks each shop up there.
                    if (response.shop != null && response.shop.size() > 0) {
                        buildShopViews();
                    }

                    // bindPriceViews must run first: it looks up couponView, bookingView,
                    // nowPriceView and cashView, which refreshCouponView and updatePayableView
                    // write to.
                    bindPriceViews();
                    refreshTotalPrice();
                    refreshCouponView();
                } else {
                    bindPriceViews();
                    showAddress(null);
                    buildShopViews();
                    // buildShopViews adds no shop views when there is no response.
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        };

        ProgressSubscriber<BillConfirm> subscriber = new ProgressSubscriber<>(this, resultCallback);

        // With an intent list the request goes by shop ids and order type; otherwise it uses the
        // area id and prepare id. With neither, no request is made.
        if (shopList != null) {
            for (MarketShop shop : shopList) {
                shopIds += shop.shop_id;
            }

            // isOneString on buyInstantly picks the hot order type; the "0" default picks goods.
            String orderType = CommonUtil.isOneString(buyInstantly) ?
            		OrderTypeEnum.ORDER_HOT.getType() : OrderTypeEnum.ORDER_GOODS.getType();
            
            ApiClient.getInstance().getBillConfirmByStatus(subscriber, shopIds, orderType, sc);
        } else if (CheckUtil.isNotEmpty(prepareId)) {
            ApiClient.getInstance().getBillConfirm(subscriber, MyApplication.areaId, prepareId, sc);
        }

        // Registered with the inherited subscriptions collection alongside the other requests.
        subscriptions.add(subscriber);
    }

    /**
     * Binds the summary views and resets coupon, booking and cash to zero, while both the
     * current-price view and this layout's total show the raw goods sum until a refresh recomputes
     * them.
     */
    private void bindPriceViews() {
        TextView totalPriceView = (TextView) findViewById(R.id.bill_confirm_totalprice_view);
        couponView = (TextView) findViewById(R.id.bill_confirm_coupon_view);
        bookingView = (TextView) findViewById(R.id.bill_confirm_booking_view);
        nowPriceView = (TextView) findViewById(R.id.bill_confirm_nowprice_view);
        cashView = (TextView) findViewById(R.id.bill_confirm_cash_view);
        couponView.setText("￥0.00");
        bookingView.setText("￥0.00");
        cashView.setText("￥0.00");
        nowPriceView.setText("￥" + getTotalPrice());
        totalPriceView.setText("￥" + getTotalPrice());
    }

    /**
     * Sum of the chosen coupon values, rounded to two places, times couponRate. E.g. a discount of
     * 10 on an "every" coupon at rate 3 is held as coupon_price 30.
     */
    private double getCouponTotal() {
        double total = 0;
        if (shopList != null) {
            for (MarketShop shop : shopList) {
                total += shop.coupon_price;
            }
        }
        // Formatting with Locale.US keeps '.' as the decimal mark so parseDouble can read it back;
        // e.g. 0.1 + 0.2 = 0.30000000000000004 becomes "0.30" and then 0.3.
        total = Double.parseDouble(String.format(Locale.US, "%.2f", total));
        // While couponRate is still 0, the result is 0 whatever coupon_price holds.
        return total * couponRate;
    }

    /**
     * A fixed discount string is shown as given; otherwise the summed coupon total is shown. Both
     * branches end by recomputing the payable amount.
     */
    private void refreshCouponView() {
        if (CheckUtil.isNotEmpty(billConfirm.discount)) {
            couponView.setText("-￥" + billConfirm.discount);
        } else {
            couponView.setText("-￥" + getCouponTotal());
        }
        updatePayableView();
    }

    /**
     * Sum of every shop's chosen cash-back, rounded to two places; it is shown in the cash view
     * but updatePayableView does not subtract it.
     */
    private double getRefundTotal() {
        double total = 0;
        if (shopList != null) {
            for (MarketShop shop : shopList) {
                total += shop.refund_price;
            }
        }
        total = Double.parseDouble(String.format(Locale.US, "%.2f", total));
        return total;
    }

    private void refreshCashView() {
        cashView.setText("￥" + getRefundTotal());
        updatePayableView();
    }

    /**
     * Sum of every shop's booking deduction, rounded the same way; updatePayableView subtracts it.
     */
    private double getBookingTotal() {
        double total = 0;
        if (shopList != null) {
            for (MarketShop shop : shopList) {
                total += shop.booking_price;
            }
        }
        total = Double.parseDouble(String.format(Locale.US, "%.2f", total));
        return total;
    }

    private void refreshBookingView() {
        bookingView.setText("-￥" + getBookingTotal());
        updatePayableView();
    }

    /**
     * Inflates one row per shopList entry, with its goods, a remark box and, when a matching
     * server shop exists, the coupon, cash-back, sales and booking choices. Each row's listeners
     * capture that row's shop entry, so choices land on the right MarketShop. Rows are only
     * appended, so the layout must be empty when this runs.
     */
    private void buildShopViews() {
        LinearLayout shopLayout = (LinearLayout) findViewById(R.id.bill_confirm_shop_layout);
        if (billConfirm != null && billConfirm.shop != null) {
            for (final MarketShop shop : shopList) {
                // Inflated with no parent, so layout params are set by hand; the top margin of 28
                // is in pixels.
                View shopView = LayoutInflater.from(context).inflate(R.layout.bill_shop_item, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 28, 0, 0);
                shopView.setLayoutParams(params);
                TextView nameView = (TextView) shopView.findViewById(R.id.bill_shop_item_name);
                LinearLayout goodsLayout = (LinearLayout) shopView.findViewById(R.id.bill_shop_item_goods_layout);

                final TextView couponUnuse = (TextView) shopView.findViewById(R.id.bill_shop_item_coupon_unuse);
                final TextView couponValue = (TextView) shopView.findViewById(R.id.bill_shop_item_coupon_value);
                final TextView couponChecked = (TextView) shopView.findViewById(R.id.bill_shop_item_coupon_checked);

                final TextView cashUnuse = (TextView) shopView.findViewById(R.id.bill_shop_item_cash_unuse);
                final TextView cashValue = (TextView) shopView.findViewById(R.id.bill_shop_item_cash_value);
                final TextView cashChecked = (TextView) shopView.findViewById(R.id.bill_shop_item_cash_checked);

                final TextView serviceUnuse = (TextView) shopView.findViewById(R.id.bill_shop_item_service_unuse);
                final TextView serviceValue = (TextView) shopView.findViewById(R.id.bill_shop_item_service_value);

                final TextView moneyView = (TextView) shopView.findViewById(R.id.bill_shop_item_money);
                final CheckBox moneyCheckBox = (CheckBox) shopView.findViewById(R.id.bill_shop_item_money_checkbox);

                final EditText inputView = (EditText) shopView.findViewById(R.id.bill_shop_item_input);
                // Each edit copies the whole remark into shop.mark, which submitOrder sends as
                // "remark".
                inputView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        shop.mark = editable.toString();
                    }
                });

                nameView.setText(shop.name);
                for (MarketProduct.MarketProductBean prod : shop.prod) {
                    View prodView = LayoutInflater.from(context).inflate(R.layout.bill_goods_item, null);
                    SmartImageView imageView = (SmartImageView) prodView.findViewById(R.id.bill_goods_item_image);
                    TextView titleView = (TextView) prodView.findViewById(R.id.bill_goods_item_title);
                    TextView priceView = (TextView) prodView.findViewById(R.id.bill_goods_item_price);
                    TextView numView = (TextView) prodView.findViewById(R.id.bill_goods_item_num);
                    imageView.setImageUrl(prod.pic);
                    titleView.setText(prod.name);
                    priceView.setText("￥" + prod.price);
                    numView.setText("x" + prod.quantity);
                    goodsLayout.addView(prodView);
                }
                // Shops missing from the server list get only name, goods and remark.
                final MarketShop detailShop = findShopById(shop.shop_id);
                if (detailShop != null) {
                    View couponLayout = shopView.findViewById(R.id.bill_shop_item_coupon);
                    // Hidden for instant buy, although the click listener below is still attached
                    // when there is no fixed discount.
                    if (CommonUtil.isOneString(buyInstantly)) {
                        couponLayout.setVisibility(View.GONE);
                    } else {
                        couponLayout.setVisibility(View.VISIBLE);
                    }
                    // With a fixed order-wide discount, the row shows that amount and gets no
                    // click listener, so no coupon can be picked.
                    if (CheckUtil.isNotEmpty(billConfirm.discount)) {
                        couponUnuse.setVisibility(View.GONE);
                        couponValue.setVisibility(View.VISIBLE);
                        couponChecked.setVisibility(View.GONE);
                        couponValue.setText("优惠" + billConfirm.discount + "元");
                    } else {
                        couponLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Built on every click, so used flags set by earlier picks in any
                                // shop already filter the list.
                                final List<Coupon.CouponBean> coupons = getAvailableCoupons(shop, detailShop, billConfirm.coupon);
                                String[] list = new String[coupons.size()];
                                for (int i = 0; i < coupons.size(); i++) {
                                    Coupon.CouponBean item = coupons.get(i);
                                    // An every value of "0" means a single threshold; any other
                                    // value labels a repeating per-threshold discount.
                                    if ("0".equals(item.every)) {
                                        list[i] = "满" + item.spending + "减" + item.discount;
                                    } else {
                                        list[i] = "每满" + item.spending + "减" + item.discount;
                                    }
                                }
                                if (list.length > 0) {
                                    new AlertDialog.Builder(context)
                                            .setTitle("优惠券")
                                            .setItems(list, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    Coupon.CouponBean couponBean = coupons.get(i);
                                                    // Recomputed at pick time, parsing quantity as a
                                                    // double.
                                                    double total = 0;
                                                    for (MarketProduct.MarketProductBean prod : shop.prod) {
                                                        total += Double.parseDouble(prod.price) * Double.parseDouble(prod.quantity);
                                                    }
                                                    if (total >= couponBean.spending) {
                                                        // useAnywhere coupons are flagged used on first
                                                        // pick; the flag lives on the coupon object, so
                                                        // later dialogs in any shop leave it out.
                                                        if (couponBean.useAnywhere && couponBean.used) {
                                                            CheckUtil.showToast(context, "此优惠券只能使用一次");
                                                        } else {
                                                            if (couponBean.useAnywhere && !couponBean.used) {
                                                                couponBean.used = true;
                                                            }
                                                            couponUnuse.setVisibility(View.GONE);
                                                            couponValue.setVisibility(View.VISIBLE);
                                                            couponChecked.setVisibility(View.VISIBLE);
                                                            double rate;
                                                            if ("0".equals(couponBean.every)) {
                                                                couponValue.setText("满" + couponBean.spending + "减" + couponBean.discount);
                                                                rate = 1;
                                                            } else {
                                                                couponValue.setText("每满" + couponBean.spending + "减" + couponBean.discount);
                                                                // Repeating coupons apply once per full threshold:
                                                                // goods 250 with spending 100 and discount 10 give
                                                                // rate 2, so coupon_price becomes 20.
                                                                rate = Math.floor(total / couponBean.spending);
                                                            }
                                                            // One pick anywhere turns on coupon discounts for
                                                            // every shop's coupon_price.
                                                            couponRate = 1;
                                                            shop.coupon_id = couponBean.coupon_id;
                                                            shop.coupon_price = Double.parseDouble(couponBean.discount) * rate;
                                                            // Picking a coupon resets the cash-back choice,
                                                            // since cash-back eligibility depends on the
                                                            // coupon-reduced total.
                                                            shop.refund_id = "";
                                                            shop.refund_price = 0;
                                                            cashUnuse.setVisibility(View.VISIBLE);
                                                            cashValue.setVisibility(View.GONE);
                                                            cashChecked.setVisibility(View.GONE);
                                                            // Both refreshes end in updatePayableView, so the
                                                            // payable amount reflects the cleared cash-back and
                                                            // the new coupon.
                                                            refreshCashView();
                                                            refreshCouponView();
                                                        }
                                                    } else {
                                                        CheckUtil.showToast(context, "您购买金额未达到标准，无法使用此优惠券");
                                                    }
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            })
                                            .show();
                                } else {
                                    CheckUtil.showToast(context, "您无可用优惠券");
                                }
                            }
                        });
                    }
                    View cashLayout = shopView.findViewById(R.id.bill_shop_item_cash);
                    // Only visibility depends on offers; the click listener is attached either way
                    // and shows a toast when none qualify.
                    if (detailShop.refund != null && detailShop.refund.size() > 0) {
                        cashLayout.setVisibility(View.VISIBLE);
                    } else {
                        cashLayout.setVisibility(View.GONE);
                    }
                    cashLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Offers are filtered again on each click against the current
                            // coupon-reduced total.
                            final List<RefundItem> refundItems = getRefundItems(shop, detailShop);
                            String[] list = new String[refundItems.size()];
                            for (int i = 0; i < refundItems.size(); i++) {
                                RefundItem item = refundItems.get(i);
                                list[i] = "满" + item.spending + "返" + item.repay;
                            }
                            if (list.length > 0) {
                                new AlertDialog.Builder(context)
                                        .setTitle("返现券")
                                        .setItems(list, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                RefundItem item = refundItems.get(i);
                                                double total = 0;
                                                for (MarketProduct.MarketProductBean prod : shop.prod) {
                                                    double price = Double.parseDouble(prod.price);
                                                    int num = Integer.parseInt(prod.quantity);
                                                    total += price * num;
                                                }
                                                double spending = Double.parseDouble(item.spending);
                                                // Re-checks the threshold with the coupon deduction,
                                                // matching the filter used to build the list.
                                                if (shop.coupon_price > 0) {
                                                    total -= shop.coupon_price;
                                                }
                                                if (total >= spending) {
                                                    cashUnuse.setVisibility(View.GONE);
                                                    cashValue.setVisibility(View.VISIBLE);
                                                    cashChecked.setVisibility(View.VISIBLE);
                                                    cashValue.setText("满" + item.spending + "返" + item.repay);
                                                    shop.refund_id = item.refund_id;
                                                    // Replaces any earlier cash-back for this shop; a
                                                    // later coupon pick clears it again.
                                                    shop.refund_price = Double.parseDouble(item.repay);
                                                    refreshCashView();
                                                } else {
                                                    CheckUtil.showToast(context, "您购买金额未达到标准，无法使用此返现券");
                                                }

                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        })
                                        .show();
                            } else {
                                CheckUtil.showToast(context, "暂无可用的返现券");
                            }

                        }
                    });
                    View serviceLayout = shopView.findViewById(R.id.bill_shop_item_service);
                    // Shown only when the server shop lists sales contacts.
                    if (detailShop.sales != null && detailShop.sales.size() > 0) {
                        serviceLayout.setVisibility(View.VISIBLE);
                    } else {
                        serviceLayout.setVisibility(View.GONE);
                    }
                    final List<SaleItem> sales = detailShop.sales;
                    // Labels are built once when the row is created; a null list gives an empty
                    // array.
                    final String[] saleList = new String[sales != null ? sales.size() : 0];
                    for (int i = 0; i < saleList.length; i++) {
                        SaleItem item = sales.get(i);
                        saleList[i] = item.name;
                    }
                    serviceLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new AlertDialog.Builder(context)
                                    .setTitle("销售客服")
                                    .setItems(saleList, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            SaleItem item = sales.get(i);
                                            serviceUnuse.setVisibility(View.GONE);
                                            serviceValue.setVisibility(View.VISIBLE);
                                            serviceValue.setText(item.name);
                                            // Recorded for submitOrder as "sales_id"; the choice
                                            // can be replaced but not cleared.
                                            shop.sale_id = item.sales_id;
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    });

                    View bookingLayout = shopView.findViewById(R.id.bill_shop_item_money_layout);
                    // Booking deductions are skipped for COMBO bills and for shops with no booking
                    // options.
                    if (!"COMBO".equals(billType)
                            && detailShop.booking != null && detailShop.booking.size() > 0) {

                        // highest booking price first
                        Collections.sort(detailShop.booking, new Comparator() {
                            public int compareByBookingPrice(BookingItem item1, BookingItem item2) {
                                Double price1 = Double.valueOf(item1.booking_price);
                                Double price2 = Double.valueOf(item2.booking_price);
                                return price2.compareTo(price1);
                            }

                            @Override
                            public int compare(Object o, Object t1) {
                                return compareByBookingPrice((BookingItem) o, (BookingItem) t1);
                            }
                        });
                        double total = 0;
                        for (MarketProduct.MarketProductBean prod : shop.prod) {
                            double price = Double.parseDouble(prod.price);
                            int num = Integer.parseInt(prod.quantity);
                            total += price * num;
                        }
                        // Because the list is descending, the first option below the goods total
                        // is the largest one that fits: options 300, 150 and 80 with total 200
                        // pick 150.
                        for (BookingItem bookingItem : detailShop.booking) {
                            if (Double.valueOf(bookingItem.booking_price) < total) {
                                selectedBooking = bookingItem;
                                break;
                            }
                        }
                        // The strict less-than test is repeated because selectedBooking may still
                        // hold an earlier shop's option when none of this shop's options fit.
                        if (selectedBooking != null && Double.valueOf(selectedBooking.booking_price) < total) {
                            bookingLayout.setVisibility(View.VISIBLE);
                            moneyView.setText("￥" + selectedBooking.booking_price);
                        } else {
                            bookingLayout.setVisibility(View.GONE);
                        }
                        // The field can change on later loop iterations, so each row's listener
                        // captures its own copy.
                        final BookingItem shopBooking = selectedBooking;
                        // Checking applies the deduction and unchecking clears it; the box sits in
                        // the booking row, which is visible only when shopBooking passed the check
                        // above.
                        moneyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (b) {
                                    shop.booking_id = shopBooking.booking_id;
                                    shop.booking_price = Double.parseDouble(shopBooking.booking_price);
                                    refreshBookingView();
                                } else {
                                    shop.booking_id = "";
                                    shop.booking_price = 0;
                                    refreshBookingView();
                                }
                            }
                        });
                    } else {
                        bookingLayout.setVisibility(View.GONE);
                    }
                }
                shopLayout.addView(shopView);
            }
        }
    }

    /**
     * Binds the bottom total and the submit button; called before any response, so getTotalPrice
     * may see a null shopList and show 0.0.
     */
    private void setupSubmitButton() {
        TextView submitView = (TextView) findViewById(R.id.bill_confirm_submit_btn);
        totalPriceView = (TextView) findViewById(R.id.bill_confirm_total_price);

        totalPriceView.setText("￥" + getTotalPrice());
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitClick();
            }
        });
    }

    /**
     * Shows the raw goods total with no deductions; updatePayableView later overwrites the same
     * view with the net amount.
     */
    private void refreshTotalPrice() {
        totalPriceView.setText("￥" + getTotalPrice());
    }

    /**
     * An address is required first. When the response's expo_signup is "1", an expo form opens and
     * onActivityResult submits once it returns 5000; otherwise the order is sent at once.
     */
    private void onSubmitClick() {
        if (CheckUtil.isEmpty(shippingId)) {
            CheckUtil.showToast(context, "请选择收货地址");
        } else {
            if (CheckUtil.isNotEmpty(billConfirm.expo_signup) && billConfirm.expo_signup.equals("1")) {
                startActivityForResult(ExpoInputActivity.createIntent(context, "from_bill", "", shopIds, sc), 1010);
            } else {
                submitOrder();
            }
        }
    }

    /**
     * Fetches the user's addresses first to pick the target screen: the address list when any
     * exist, the add-address form otherwise. Both are launched for request 1002 with fromBill set,
     * and the result comes back through onActivityResult. This request uses a CallbackSubscriber
     * and is not added to subscriptions.
     */
    private void openAddressPicker() {
        ResultCallback<Address> resultCallback = new ResultCallback<Address>() {
            @Override
            public void onSuccess(Address response) {
                sc = response.sc;
                List<Address.AddressBean> addressList = response.getAddressBean();

                if (addressList != null && addressList.size() > 0) {
                    //已添加地址至少有一个
                    Intent intent = MyAddressListActivity.createIntent(context, sc);
                    intent.putExtra("fromBill", true);
                    startActivityForResult(intent, 1002);
                } else {
                    //未添加地址
                    Intent intent = new Intent(context, AddAddressActivity.class);
                    intent.putExtra("fromBill", true);
                    startActivityForResult(intent, 1002);
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        };

        CallbackSubscriber<Address> callbackSubscriber = new CallbackSubscriber<>(resultCallback);
        ApiClient.getInstance().getAddress(callbackSubscriber, sc);
    }

    /**
     * Builds one JSON entry per shop, with its chosen ids, amounts, remark and products, and posts
     * them with the shipping id and preorder id. Nothing is sent when the server returned no
     * shops. A JSONException is only printed, so the user sees no message.
     */
    private void submitOrder() {
        try {
            if (billConfirm.shop != null && billConfirm.shop.size() > 0) {
                JSONArray sku = new JSONArray();
                for (MarketShop shop : shopList) {
                    JSONObject skuItem = new JSONObject();
                    skuItem.put("shop_id", CheckUtil.isNotEmpty(shop.shop_id) ? shop.shop_id : "");
                    skuItem.put("coupon_id", CheckUtil.isNotEmpty(shop.coupon_id) ? shop.coupon_id : "");
                    // The fixed discount string goes into every shop entry unchanged; otherwise
                    // each shop sends its own coupon_price scaled by couponRate, which is 0 until
                    // any coupon is picked.
                    if (CheckUtil.isNotEmpty(billConfirm.discount)) {
                        skuItem.put("discount", billConfirm.discount);
                    } else {
                        skuItem.put("discount", shop.coupon_price * couponRate);
                    }
                    skuItem.put("booking_id", CheckUtil.isNotEmpty(shop.booking_id) ? shop.booking_id : "");
                    // Amounts are sent as numbers, while product quantity and price keep their
                    // original string form.
                    skuItem.put("booking_price", shop.booking_price);
                    skuItem.put("refund_id", CheckUtil.isNotEmpty(shop.refund_id) ? shop.refund_id : "");
                    skuItem.put("repay", shop.refund_price);
                    skuItem.put("remark", CheckUtil.isNotEmpty(shop.mark) ? shop.mark : "");
                    skuItem.put("sales_id", CheckUtil.isNotEmpty(shop.sale_id) ? shop.sale_id : "");
                    JSONArray prodArray = new JSONArray();
                    for (MarketProduct.MarketProductBean prod : shop.prod) {
                        JSONObject prodItem = new JSONObject();
                        prodItem.put("prod_id", prod.prod_id);
                        prodItem.put("sku_id", prod.sku_id);
                        prodItem.put("quantity", prod.quantity);
                        prodItem.put("price", prod.price);
                        prodArray.put(prodItem);
                    }
                    skuItem.put("sku", prodArray);
                    sku.put(skuItem);
                }

                ResultCallback<Bill> resultCallback = new ResultCallback<Bill>() {
                    @Override
                    public void onSuccess(Bill response) {
                        if (response != null) {
                            sc = response.sc;

                            // Lowers the app-wide cart count by the quantity ordered, only when
                            // the count covers it: count 5 minus 3 ordered leaves 2, while count 2
                            // with 3 ordered stays 2.
                            int relatedCarNum = 0;
                            for (MarketShop shop : shopList) {
                                for (MarketProduct.MarketProductBean prod : shop.prod) {
                                    relatedCarNum += Integer.parseInt(prod.quantity);
                                }
                            }
                            if (relatedCarNum > 0 && MyApplication.carNum >= relatedCarNum) {
                                MyApplication.carNum -= relatedCarNum;
                            }

                            Intent intent = new Intent(context, PayActivity.class);
                            intent.putExtra("pay_type", "O");
                            intent.putExtra("total_price", response.total_price);
                            // Only the first order in the response is passed on, with the joined
                            // shop ids.
                            intent.putExtra("order_id", response.order.get(0).order_id);
                            intent.putExtra("from", "goods_order");
                            intent.putExtra("shop_id", shopIds);
                            intent.putExtra("extra_sc", sc);
                            startActivity(intent);

                            // Finishing removes this screen, so going back from payment skips it.
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                };

                // An absent preorder id is sent as an empty string.
                String preorderId = CheckUtil.isNotEmpty(billConfirm.preorder_id) ? billConfirm.preorder_id : "";
                ProgressSubscriber<Bill> subscriber = new ProgressSubscriber<>(this, resultCallback);
                ApiClient.getInstance().getBillByCode(subscriber, shippingId, preorderId, sku.toString(), sc);
                subscriptions.add(subscriber);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Payable amount is the goods total minus either the fixed discount or the coupon total, minus
     * the booking total; cash-back is not subtracted. Example: goods 250, coupon 20 and booking 30
     * give 200. The result is written to both the current-price view and the bottom total.
     */
    public void updatePayableView() {
        double totalPrice = getTotalPrice();
        double total;
        if (CheckUtil.isNotEmpty(billConfirm.discount)) {
            total = totalPrice - Double.parseDouble(billConfirm.discount) - getBookingTotal();
        } else {
            total = totalPrice - getCouponTotal() - getBookingTotal();
        }
        total = Double.parseDouble(String.format(Locale.US, "%.2f", total));
        nowPriceView.setText("￥" + total);
        totalPriceView.setText("￥" + total);
    }

    /**
     * Sums price times quantity over every product of every shop, rounded to two places; gives 0.0
     * when shopList is null or empty.
     */
    public double getTotalPrice() {
        double total = 0;
        if (shopList != null && shopList.size() > 0) {
            for (MarketShop shop : shopList) {
                for (MarketProduct.MarketProductBean prod : shop.prod) {
                    total += Double.parseDouble(prod.price) * Integer.parseInt(prod.quantity);
                }
            }
        }
        total = Double.parseDouble(String.format(Locale.US, "%.2f", total));
        return total;
    }

    /**
     * Request 1002 comes from the address screens: result 2002 or 2004 with an "address" extra
     * replaces the shown address and shipping id. Request 1010 comes from the expo form: result
     * 5000 submits the order. Other results are ignored, and super is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1002) {
            if ((resultCode == 2002 || resultCode == 2004) && data != null) {
                Address.AddressBean addressBean = (Address.AddressBean) data.getSerializableExtra("address");
                if (addressBean != null) {
                    showAddress(addressBean);
                }
            }
        } else if (requestCode == 1010) {
            if (resultCode == 5000) {
                submitOrder();
            }
        }
    }

}
