/*
 * Runs a quick-order checkout for one shop: the user enters a price and picks a shipping address,
 * and can add a coupon, a cash-back item, a deposit, a sales contact and photos before submitting.
 * initViews wires the views and requests the confirmation data. Its callback stores the sc value
 * and the first shop, then sets up the address, coupon, cash-back, sales, photo and deposit
 * controls in that order. Each choice is written onto the shared shop object, or into couponTimes,
 * shippingId or images, and submitOrder reads them all back into one JSON order. A watcher on the
 * price field keeps the deposit and the chosen coupon in step with the price, and onActivityResult
 * handles what the camera, gallery, address, payment and expo-input screens send back.
 */
package com.zenvidex.chaojiwan.activity.shopcar;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.PictureViewActivity;
import com.zenvidex.chaojiwan.activity.expo.ExpoInputActivity;
import com.zenvidex.chaojiwan.activity.personal.address.AddAddressActivity;
import com.zenvidex.chaojiwan.activity.personal.address.MyAddressListActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.AddressView;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.component.hint.ShopPowerFragment;
import com.zenvidex.chaojiwan.enums.OrderTypeEnum;
import com.zenvidex.chaojiwan.model.bill.Bill;
import com.zenvidex.chaojiwan.model.bill.BillConfirm;
import com.zenvidex.chaojiwan.model.bill.BookingItem;
import com.zenvidex.chaojiwan.model.bill.RefundItem;
import com.zenvidex.chaojiwan.model.bill.SaleItem;
import com.zenvidex.chaojiwan.model.market.MarketShop;
import com.zenvidex.chaojiwan.model.user.Address;
import com.zenvidex.chaojiwan.model.user.Coupon;
import com.zenvidex.chaojiwan.model.user.ImageItem;
import com.zenvidex.chaojiwan.util.Base64Util;
import com.zenvidex.chaojiwan.util.BitmapUtil;
import com.zenvidex.chaojiwan.util.CameraHelper;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.NumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * shop stays null until the confirmation response holds at least one shop, so handlers that can
 * run before then check it first.
 */
public class QuickBillConfirmActivity extends BaseActivity {

    /**
     * Read from the "shop_id" extra and sent with the confirmation request, the expo-input intent
     * and the payment intent.
     */
    private String shopId;
    /**
     * The first shop in the confirmation response. The coupon, deposit, cash-back, sales and
     * remark choices are all stored on it, and submitOrder reads them back from it.
     */
    private MarketShop shop;
    private LinearLayout photoLayout;
    /**
     * Uploaded photos, in the order their uploads succeeded. It is null until the first success,
     * and each entry becomes one "attach" element of the order.
     */
    private List<ImageItem> images;
    /**
     * The most recently decoded photo. It is recycled only after its upload succeeds.
     */
    private Bitmap bitmap;
    /**
     * How many times the chosen coupon's discount counts: 1 for a one-time coupon, floor(price /
     * spending) for a repeating one, and 0 once refreshCoupon clears the coupon. For example,
     * price 350 with spending 100 gives 3, and the submitted discount is coupon_price times this
     * value.
     */
    private double couponTimes;

    // 优惠券布局
    private View couponItem;
    private TextView couponValue;
    // 返现券布局
    private View cashItem;
    private TextView cashValue;
    // 定金布局
    private View moneyLayout;
    private TextView moneyText;
    private CheckBox moneyCheckBox;
    /**
     * The largest deposit that is strictly below the current price, as picked by setupBooking, or
     * null when no deposit qualifies.
     */
    BookingItem bookingItem;
    // 销售客服布局
    private View serviceItem;
    private TextView serviceValue;
    // 输入项
    private EditText priceEdit;
    private EditText markEdit;
    private ImageView photoButton;
    // 提交布局
    private TextView payButton;
    //配送地址，提交前必填
    private String shippingId;
    /**
     * Copied from the confirmation response. The value "1" sends the pay button through the expo
     * input screen (request 1010) before submitOrder runs.
     */
    private String expoSignup;
    // Assigned only by the generated binding (this screen finds its views itself)
    TextView mTotalprice, mQuickbillCoupon, mQuickbillBooking, mQuickbillNowprice, mQuickbillRefund;
    View mPhotoline;
    AddressView mAddressLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_bill_confirm);
        initViews();
    }

    /**
     * A non-null address fills the row and becomes shippingId, which the pay button requires. Null
     * shows the empty-address prompt and leaves any earlier shippingId in place. Each call sets
     * the listeners again, and both views open the address picker.
     */
    private void showAddress(Address.AddressBean address) {

        final TextView noAddView = (TextView) findViewById(R.id.bill_confirm_no_address);
        final View mAddView = findViewById(R.id.bill_confirm_address_item);
        final TextView mName = (TextView) findViewById(R.id.bill_confirm_address_item_name);
        final TextView mAddress = (TextView) findViewById(R.id.address_list_item_address);
        final TextView mPhone = (TextView) findViewById(R.id.address_list_item_phone);

        if (address == null) {
            noAddView.setVisibility(View.VISIBLE);
            mAddView.setVisibility(View.GONE);
        } else {
            shippingId = address.shipping_id;

            noAddView.setVisibility(View.GONE);
            mAddView.setVisibility(View.VISIBLE);

            mName.setText(address.contact);
            // District and street are joined with no separator between them.
            mAddress.setText(address.district + address.address);
            mPhone.setText(address.phone);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressPicker();
            }
        };

        mAddView.setOnClickListener(onClickListener);
        noAddView.setOnClickListener(onClickListener);
    }

    /**
     * Sets only the click handler; nothing is computed until the row is tapped. On each tap the
     * server list captured here goes through filterCoupons, and the result is shown as labels:
     * every "0" means a one-time "满X减Y" label, and any other value means a repeating "每满X减Y"
     * label.
     */
    private void setupCoupon(final List<Coupon.CouponBean> coupons) {
        couponItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String price = priceEdit.getText().toString();
                if (CheckUtil.isNotEmpty(price)) {
                    final List<Coupon.CouponBean> availCoupons = filterCoupons(coupons);
                    // From here on, inside this block, the name coupons refers to the label array,
                    // which shadows the server list handed to filterCoupons just above.
                    String[] coupons = new String[availCoupons.size()];
                    for (int i = 0; i < availCoupons.size(); i++) {
                        Coupon.CouponBean coupon = availCoupons.get(i);
                        if ("0".equals(coupon.every)) {
                            coupons[i] = "满" + coupon.spending + "减" + coupon.discount;
                        } else {
                            coupons[i] = "每满" + coupon.spending + "减" + coupon.discount;
                        }
                    }
                    if (coupons.length > 0) {
                        new AlertDialog.Builder(context).setTitle("优惠券")
                                .setItems(coupons, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int position) {
                                        Coupon.CouponBean coupon = availCoupons.get(position);
                                        // The price is the text captured when the row was tapped,
                                        // not the text at the moment the item is picked.
                                        double actualPrice = Double.parseDouble(price);
                                        double spending = coupon.spending;
                                        if (actualPrice >= spending) {
                                            // A useAnywhere coupon is marked used once it is
                                            // picked, so filterCoupons leaves it out of later
                                            // dialogs. refreshCoupon unmarks it if a price change
                                            // clears it.
                                            if (coupon.useAnywhere && coupon.used) {
                                                CheckUtil.showToast(context, "此优惠券只能使用一次");
                                            } else {
                                                if (coupon.useAnywhere && !coupon.used) {
                                                    coupon.used = true;
                                                }
                                                if ("0".equals(coupon.every)) {
                                                    couponValue.setText("满" + coupon.spending + "减" + coupon.discount);
                                                    couponTimes = 1;
                                                } else {
                                                    couponValue.setText("每满" + coupon.spending + "减" + coupon.discount);
                                                    // A repeating coupon counts once per full spending
                                                    // step. For example, price 250 with spending 100
                                                    // gives floor(2.5) = 2.
                                                    couponTimes = Math.floor(actualPrice / coupon.spending);
                                                }
                                                shop.coupon_id = coupon.coupon_id;
                                                // Only the discount for a single application is
                                                // stored here; submitOrder multiplies it by
                                                // couponTimes.
                                                shop.coupon_price = Double.parseDouble(coupon.discount);
                                                // Picking a coupon clears the chosen cash-back
                                                // id, amount and its label, because a cash-back
                                                // threshold is checked against the price after the
                                                // coupon.
                                                shop.refund_id = "";
                                                shop.refund_price = 0;
                                                cashValue.setText("");
                                            }
                                        } else {
                                            CheckUtil.showToast(context, "您购买金额未达到标准，无法使用此优惠券");
                                        }
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        CheckUtil.showToast(context, "您无可用优惠券");
                    }
                } else {
                    CheckUtil.showToast(context, "请填写金额");
                }
            }
        });
    }

    /**
     * Returns an empty list when there is no shop or no price. Otherwise it returns the shop's
     * coupons, with the server list merged in, that pass the spending and unused test.
     */
    private List<Coupon.CouponBean> filterCoupons(List<Coupon.CouponBean> serverCoupon) {
        List<Coupon.CouponBean> couponList = new ArrayList<>();
        if (shop == null) {
            return couponList;
        }
        // containsAll compares using the beans' equals. Once the shop list holds every server
        // coupon, later taps do not add them again.
        if (serverCoupon != null && serverCoupon.size() > 0 && !shop.coupon.containsAll(serverCoupon)) {
            // Server coupons are put ahead of the shop's own once, so they come first in the dialog.
            // Only unused coupons whose spending the current price meets pass the filter.
            shop.coupon.addAll(0, serverCoupon);
        }
        final String price = priceEdit.getText().toString();
        if (CheckUtil.isNotEmpty(price)) {
            for (Coupon.CouponBean coupon : shop.coupon) {
                // Every iteration parses the same price text, so each coupon is compared against
                // one value.
                double actualPrice = Double.parseDouble(price);
                double spending = coupon.spending;

                if (actualPrice >= spending && !coupon.used) {
                    couponList.add(coupon);
                }
            }
        }

        return couponList;
    }

    /**
     * Keeps the chosen coupon in step with the price. A repeating coupon's couponTimes is
     * recounted, and a coupon whose spending the price no longer meets is cleared.
     */
    private void refreshCoupon(String price) {
        if (shop == null || shop.coupon == null || CheckUtil.isEmpty(shop.coupon_id)) {
            return;
        }
        for (Coupon.CouponBean coupon : shop.coupon) {
            if (shop.coupon_id.equals(coupon.coupon_id)) {
                // Uses NumberUtil.parseDouble on the watcher's text. A one-time coupon that still
                // qualifies keeps couponTimes at 1.
                double actualPrice = NumberUtil.parseDouble(price);
                if (actualPrice >= coupon.spending) {
                    if (!"0".equals(coupon.every)) {
                        couponTimes = Math.floor(actualPrice / coupon.spending);
                    }
                } else {
                    // Unmarking a useAnywhere coupon lets it appear in the coupon dialog again.
                    // Clearing the coupon does not touch the cash-back choice.
                    if (coupon.useAnywhere) {
                        coupon.used = false;
                    }
                    shop.coupon_id = "";
                    shop.coupon_price = 0;
                    couponTimes = 0;
                    couponValue.setText("");
                }
                // Only the first coupon whose id matches is checked or cleared.
                return;
            }
        }
    }

    /**
     * Sorts shop.booking in place, with the highest deposit first, on every call, then takes the
     * first deposit strictly below the price. For example, deposits 500, 200 and 100 with price
     * 300 pick 200, while price 200 picks 100 because an equal deposit is skipped.
     */
    private void setupBooking(final String price) {
        if (shop != null && shop.booking != null && shop.booking.size() > 0) {
            // 按定金从高到低排序
            Collections.sort(shop.booking, new Comparator<BookingItem>() {
                @Override
                public int compare(BookingItem lhs, BookingItem rhs) {
                    return Double.valueOf(rhs.booking_price).compareTo(Double.valueOf(lhs.booking_price));
                }
            });
            // Reset before the search so that a pick made for an earlier price cannot survive. The
            // loop variable has the same name, so this.bookingItem is the field.
            this.bookingItem = null;
            for (BookingItem bookingItem : shop.booking) {
                if (Double.valueOf(bookingItem.booking_price) < Double.valueOf(price)) {
                    this.bookingItem = bookingItem;
                    break;
                }
            }
            // The deposit row is shown here, and hidden with the booking cleared when no deposit
            // is below the price. The empty-price branch of the text watcher and the no-deposit
            // branch below also hide it.
            if (bookingItem != null && bookingItem.booking_price != null){
                if (NumberUtil.parseDouble(price) >= NumberUtil.parseDouble(bookingItem.booking_price)){
                    moneyLayout.setVisibility(View.VISIBLE);
                    moneyText.setText("￥" + bookingItem.booking_price);
                }
            } else {
                moneyLayout.setVisibility(View.GONE);
                moneyCheckBox.setChecked(false);
                shop.booking_id = "";
                shop.booking_price = 0;
            }

            // The listener is replaced on every call and captures the current price text. When a
            // check fails, unticking the box runs this listener again with false, and that call
            // clears booking_id and booking_price.
            moneyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (CheckUtil.isNotEmpty(price)) {
                            if (bookingItem != null && Double.valueOf(price) >= Double.valueOf(bookingItem.booking_price)) {
                                shop.booking_id = bookingItem.booking_id;
                                shop.booking_price = Double.valueOf(bookingItem.booking_price);
                            } else {
                                CheckUtil.showToast(context, "定金额度大于实际支付金额");
                                moneyCheckBox.setChecked(false);
                            }
                        } else {
                            CheckUtil.showToast(context, "请填写金额");
                            moneyCheckBox.setChecked(false);
                        }
                    } else {
                        shop.booking_id = "";
                        shop.booking_price = 0;
                    }
                }
            });
        } else {
            // With no deposits on the shop, the row is hidden and the checkbox listener is left as
            // it was.
            moneyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the base64 JPEG together with sc. A success appends the returned item and redraws the
     * thumbnails; a failure is ignored.
     */
    private void uploadImage(String base) {
        ResultCallback<ImageItem> callback = new ResultCallback<ImageItem>() {
            @Override
            public void onSuccess(ImageItem item) {
                if (item != null) {
                    if (images == null) {
                        images = new ArrayList<>();
                    }
                    images.add(item);
                    refreshPhotos();
                    BitmapUtil.recycleBitmap(bitmap);
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        };
        CallbackSubscriber<ImageItem> subscriber = new CallbackSubscriber<>(callback);
        ApiClient.getInstance().uploadImage(subscriber, base, sc);
        subscriptions.add(subscriber);
    }

    private void initViews() {
        // The screen's inputs come from the "shop_id", "shop_name" and "shop_price" extras; the
        // price extra pre-fills the price field.
        shopId = getIntent().getStringExtra("shop_id");
        String shopName = getIntent().getStringExtra("shop_name");
        String shopPrice = getIntent().getStringExtra("shop_price");

        setActionBarTitle(shopName);

        priceEdit = (EditText) findViewById(R.id.quick_bill_confirm_price_edit);
        priceEdit.setText(shopPrice);
        couponItem = findViewById(R.id.bill_shop_item_coupon);
        couponValue = (TextView) findViewById(R.id.bill_shop_item_coupon_value);
        cashItem = findViewById(R.id.bill_shop_item_cash);
        cashValue = (TextView) findViewById(R.id.bill_shop_item_cash_value);
        moneyLayout = findViewById(R.id.bill_shop_item_money_layout);//默认隐藏，价格大于定金点显示
        // The deposit row stays hidden until setupBooking finds a deposit below the price.
        moneyLayout.setVisibility(View.GONE);
        moneyText = (TextView) findViewById(R.id.bill_shop_item_money);
        moneyCheckBox = (CheckBox) findViewById(R.id.bill_shop_item_money_checkbox);
        serviceItem = findViewById(R.id.bill_shop_item_service);
        serviceValue = (TextView) findViewById(R.id.bill_shop_item_service_value);
        photoButton = (ImageView) findViewById(R.id.quick_bill_confirm_photo_btn);
        markEdit = (EditText) findViewById(R.id.quick_bill_confirm_mark_edit);
        photoLayout = (LinearLayout) findViewById(R.id.quick_bill_confirm_photo_layout);
        payButton = (TextView) findViewById(R.id.quick_bill_confirm_pay_btn);

        // The watcher is added after setText, so the prefilled price does not run setupBooking.
        // The prefilled price is checked once the shop has loaded.
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty price hides the deposit row. Any other text recomputes the deposit
                // choice from the current shop and rechecks the chosen coupon.
                if (CheckUtil.isNotEmpty(s) && s.length() > 0) {
                    setupBooking(s.toString());
                    refreshCoupon(s.toString());
                } else {
                    moneyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The order of steps matters: sc and the address are set first, then shop, then the
        // controls that read shop. setupCoupon and setupRefund cope with a null shop, and
        // setupSales runs only when a shop exists.
        ResultCallback<BillConfirm> callback = new ResultCallback<BillConfirm>() {
            @Override
            public void onSuccess(BillConfirm billConfirm) {
                if (billConfirm != null) {
                    if (CheckUtil.isNotEmpty(billConfirm.suspend)) {
                        // A non-empty suspend value opens ShopPowerFragment with that text, and
                        // the rest of the setup still runs.
                        ShopPowerFragment.newInstance(billConfirm.suspend).show(getSupportFragmentManager(), "ShopPowerFragment");
                    }
                    sc = billConfirm.sc;
                    // Whether the shipping bean carries an address decides between showing that
                    // bean and showing the empty-address prompt.
                    if (billConfirm.shipping.address != null) {
                        showAddress(billConfirm.shipping);
                    } else {
                        showAddress(null);
                    }

                    if (billConfirm.shop != null && billConfirm.shop.size() > 0) {
                        shop = billConfirm.shop.get(0);
                    }

                    expoSignup = billConfirm.expo_signup;

                    setupCoupon(billConfirm.coupon);
                    setupRefund();
                    if (shop != null) {
                        setupSales();
                    }
                    setupPhotoPicker();
                    String priceText = priceEdit.getText().toString();
                    if (CheckUtil.isNotEmpty(priceText)) {
                        // This is where a pre-filled price first picks a deposit, because only now
                        // has shop been loaded.
                        setupBooking(priceText);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        };

        ProgressSubscriber<BillConfirm> subscriber = new ProgressSubscriber<>(this, callback);
        // Requests the confirmation data for this shop with the quick order type, under a progress
        // subscriber.
        ApiClient.getInstance().getBillConfirmByStatus(subscriber, shopId, OrderTypeEnum.ORDER_QUICK.getType(), sc);
        subscriptions.add(subscriber);

        // The pay button refuses to continue without an address. With expo signup set to "1" it
        // opens the expo input screen first, and submitOrder runs after that screen returns 5000.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckUtil.isEmpty(shippingId)) {
                    CheckUtil.showToast(context, "请选择收货地址");
                } else {
                    //跳入活动输入页面
                    if("1".equals(expoSignup)){
                        Intent intent = ExpoInputActivity.createIntent(context, "from_bill","",shopId,sc);
                        startActivityForResult(intent,1010);
                    }else {
                        submitOrder();
                    }
                }
            }
        });
    }

    /**
     * Returns at once without a shop and shows a toast for an empty price. Otherwise it builds the
     * order JSON, using "" for any id that is missing, and submits it with shippingId. A success
     * replaces sc and opens PayActivity under request 5001. A JSONException is only printed.
     */
    private void submitOrder() {
        if (shop == null) {
            return;
        }
        try {
            String priceValue = priceEdit.getText().toString();
            // The remark is read at submit time, so edits made before tapping pay are included.
            shop.mark = markEdit.getText().toString();

            if (CheckUtil.isNotEmpty(priceValue)) {
                double price = Double.parseDouble(priceValue);
                JSONObject orderObj = new JSONObject();
                orderObj.put("shop_id", CheckUtil.isNotEmpty(shop.shop_id) ? shop.shop_id : "");
                // The price is sent as the string of the parsed double, so the input "300" is sent
                // as "300.0".
                orderObj.put("price", String.valueOf(price));
                orderObj.put("coupon_id", CheckUtil.isNotEmpty(shop.coupon_id) ? shop.coupon_id : "");
                // The total coupon discount. For example, coupon_price 20 with couponTimes 3 sends
                // 60.0, and a one-time coupon sends coupon_price times 1.
                orderObj.put("discount", shop.coupon_price * couponTimes);
                orderObj.put("booking_id", CheckUtil.isNotEmpty(shop.booking_id) ? shop.booking_id : "");
                orderObj.put("booking_price", shop.booking_price);
                orderObj.put("refund_id", CheckUtil.isNotEmpty(shop.refund_id) ? shop.refund_id : "");
                orderObj.put("repay", shop.refund_price);
                orderObj.put("remark", CheckUtil.isNotEmpty(shop.mark) ? shop.mark : "");
                orderObj.put("sales_id", CheckUtil.isNotEmpty(shop.sale_id) ? shop.sale_id : "");
                // The attach array is left out entirely when there are no photos.
                if (images != null && images.size() > 0) {
                    JSONArray attachArr = new JSONArray();
                    for (ImageItem item : images) {
                        JSONObject attachObj = new JSONObject();
                        attachObj.put("pic", item.path);
                        attachObj.put("thumbnail", item.thumbnail);
                        attachArr.put(attachObj);
                    }
                    orderObj.put("attach", attachArr);
                }

                ResultCallback<Bill> callbackSubmit = new ResultCallback<Bill>() {
                    @Override
                    public void onSuccess(Bill bill) {
                        if (bill != null) {
                            sc = bill.sc;
                            Intent intent = new Intent(context, PayActivity.class);
                            intent.putExtra("pay_type", "O");
                            intent.putExtra("total_price", bill.total_price);
                            // The payment screen gets the id of the first order in the response.
                            intent.putExtra("order_id", bill.order.get(0).order_id);
                            intent.putExtra("shop_id", shopId);
                            intent.putExtra("from", "quick_order");
                            intent.putExtra("extra_sc", sc);
                            startActivityForResult(intent, 5001);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {

                    }
                };

                ProgressSubscriber<Bill> subscriberSubmit = new ProgressSubscriber<>(this, callbackSubmit);
                ApiClient.getInstance().submitQuickOrder(subscriberSubmit, shippingId, orderObj.toString(), sc);
                subscriptions.add(subscriberSubmit);
            } else {
                CheckUtil.showToast(context, "请填写金额");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The name list is built once from shop.sales when the data loads. Picking an entry sets the
     * label and shop.sale_id, and an empty list shows a toast instead of the dialog.
     */
    private void setupSales() {
        final List<SaleItem> sales = shop.sales;
        final String[] sale = new String[sales != null ? sales.size() : 0];
        for (int i = 0; i < sale.length; i++) {
            sale[i] = sales.get(i).name;
        }
        serviceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sale.length > 0) {
                    new AlertDialog.Builder(context).setTitle("销售客服")
                            .setItems(sale, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SaleItem saleItem = sales.get(which);
                                    serviceValue.setText(saleItem.name);
                                    shop.sale_id = saleItem.sales_id;
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    CheckUtil.showToast(context, "暂无销售客服");
                }

            }
        });
    }

    /**
     * The cash-back row is visible only when the shop has refund items. Each tap lists
     * getAvailableRefunds as "满X返Y" labels.
     */
    private void setupRefund() {
        if (shop != null && shop.refund != null && shop.refund.size() > 0) {
            cashItem.setVisibility(View.VISIBLE);
        } else {
            cashItem.setVisibility(View.GONE);
        }
        cashItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String price = priceEdit.getText().toString();
                if (CheckUtil.isNotEmpty(price)) {
                    final List<RefundItem> availRefunds = getAvailableRefunds();
                    String[] refundChoice = new String[availRefunds.size()];
                    for (int i = 0; i < availRefunds.size(); i++) {
                        RefundItem item = availRefunds.get(i);
                        refundChoice[i] = "满" + item.spending + "返" + item.repay;
                    }
                    if (refundChoice.length > 0) {
                        new AlertDialog.Builder(context).setTitle("返现券")
                                .setItems(refundChoice, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        RefundItem item = availRefunds.get(which);
                                        // Repeats the check made by getAvailableRefunds, using the
                                        // price captured when the row was tapped.
                                        double actualPrice = Double.parseDouble(price);
                                        double spending = Double.parseDouble(item.spending);
                                        // The cash-back threshold uses the price minus the coupon
                                        // value times couponTimes. For example, price 300 with
                                        // coupon_price 50 applied twice gives 200, which does not
                                        // meet a spending of 250.
                                        if (shop.coupon_price > 0) {
                                            actualPrice -= shop.coupon_price * couponTimes;
                                        }
                                        if (actualPrice >= spending) {
                                            cashValue.setText("满" + item.spending + "返" + item.repay);
                                            shop.refund_id = item.refund_id;
                                            shop.refund_price = Double.parseDouble(item.repay);
                                        } else {
                                            CheckUtil.showToast(context, "您购买金额未达到标准，无法使用此返现券");
                                        }
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        CheckUtil.showToast(context, "暂无可用的返现券");
                    }
                } else {
                    CheckUtil.showToast(context, "请填写金额");
                }
            }
        });
    }

    /**
     * Lists the cash-back items whose spending is met by the price after the coupon discount.
     */
    private List<RefundItem> getAvailableRefunds() {
        List<RefundItem> availRefunds = new ArrayList<>();
        if (shop != null && shop.refund != null && shop.refund.size() > 0) {
            String price = priceEdit.getText().toString();
            for (RefundItem item : shop.refund) {
                // An empty price adds nothing. item.spending is a string and is parsed for each
                // item.
                if (CheckUtil.isNotEmpty(price)) {
                    double actualPrice = Double.parseDouble(price);
                    double spending = Double.parseDouble(item.spending);
                    if (shop.coupon_price > 0) {
                        actualPrice -= shop.coupon_price * couponTimes;
                    }
                    if (actualPrice >= spending) {
                        availRefunds.add(item);
                    }
                }
            }
        }
        return availRefunds;
    }

    /**
     * Removes every thumbnail and rebuilds one view per image. Deleting an image takes it out of
     * images and runs this method again, and tapping an image opens its full path under host_url.
     */
    private void refreshPhotos() {
        photoLayout.removeAllViews();
        if (images != null && images.size() > 0) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            for (final ImageItem item : images) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_feedback_photo_item, null);
                view.setVisibility(View.VISIBLE);
                SmartImageView mImage = (SmartImageView) view.findViewById(R.id.photo_item_image);
                ImageView mDelete = (ImageView) view.findViewById(R.id.photo_item_delete);

                // 一行五张缩略图
                int imageSize = (screenWidth - 192) / 5;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageSize, imageSize);
                params.rightMargin = 32;
                params.topMargin = 24;
                params.leftMargin = 24;

                if (CheckUtil.isNotEmpty(item.thumbnail)) {
                    mImage.setImageUrl(context.getString(R.string.host_url) + "/" + item.thumbnail);
                }

                photoLayout.addView(view, params);
                mDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        images.remove(item);
                        refreshPhotos();
                    }
                });

                mImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PictureViewActivity.class);
                        intent.putExtra("imageUrl", context.getString(R.string.host_url) + "/" + item.path);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * The picker opens while fewer than five images are held. Its two request codes come back to
     * onActivityResult: 1008 reads the camera file and 1009 reads a content Uri.
     */
    private void setupPhotoPicker() {
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (images == null || (images != null && images.size() < 5)) {
                    CameraHelper cameraHelper = new CameraHelper(context);
                    cameraHelper.showPickDialog(1008, 1009);
                } else {
                    CheckUtil.showToast(context, "只能添加5张图片");
                }
            }
        });
    }

    /**
     * Fetches the address list first and stores the returned sc. If addresses exist it opens the
     * list screen, otherwise the add-address screen; both are started under request 1002 with
     * fromBill set.
     */
    private void openAddressPicker() {
        ResultCallback<Address> callback = new ResultCallback<Address>() {
            @Override
            public void onSuccess(Address address) {
                if (address != null) {
                    sc = address.sc;
                    List<Address.AddressBean> addressBeen = address.getAddressBean();
                    if (addressBeen != null && addressBeen.size() > 0) {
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
            public void onFailure(Throwable error) {

            }
        };

        CallbackSubscriber<Address> subscriber = new CallbackSubscriber<>(callback);
        ApiClient.getInstance().getAddressList(subscriber, sc);
        subscriptions.add(subscriber);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1008) {
            if (resultCode == RESULT_OK) {
                // The camera file is decoded scaled to at most 1024 by 1024, rotated according to
                // the file, turned into JPEG and base64, then uploaded.
                bitmap = BitmapUtil.decodeScaledFile(CameraHelper.photoDir + CameraHelper.cameraFileName, 1024, 1024);
                bitmap = CheckUtil.rotateBitmap(bitmap, CameraHelper.photoDir + CameraHelper.cameraFileName);
                byte[] datas = BitmapUtil.bitmapToJpegBytes(bitmap);
                String base = Base64Util.encodeBASE64(datas);
                uploadImage(base);
            }
        } else if (requestCode == 1009) {
            if (resultCode == RESULT_OK) {
                try {
                    // The picked Uri is resolved to a file path through the DATA column and then
                    // goes through the same decode and upload steps as a camera photo. A null
                    // cursor does nothing, and any exception is only printed.
                    Uri uri = data.getData();
                    ContentResolver cr = this.getContentResolver();
                    String[] columns = new String[]{MediaStore.Images.Media.DATA};
                    Cursor cursor = cr.query(uri, columns, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                        bitmap = BitmapUtil.decodeScaledFile(path, 1024, 1024);
                        bitmap = CheckUtil.rotateBitmap(bitmap, path);
                        byte[] datas = BitmapUtil.bitmapToJpegBytes(bitmap);
                        String base = Base64Util.encodeBASE64(datas);
                        uploadImage(base);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 5001) {
            // 支付返回
            if (resultCode == RESULT_OK) {
                // A successful payment closes this screen.
                finish();
            }
        } else if (requestCode == 1002) {
            // Only result codes 2002 or 2004 that come with data are read for an "address" extra.
            if ((resultCode == 2002 || resultCode == 2004) && data != null) {
                Address.AddressBean address = (Address.AddressBean) data.getSerializableExtra("address");
                if (address != null) {
                    showAddress(address);
                }
            }
        } else if (requestCode == 1010) {
            //填写活动结果返回
            if (resultCode == 5000){
                // The expo input screen returning 5000 continues into submitOrder.
                submitOrder();
            }

        }
    }
}
