/*
 * End-to-end checks of the ordering screens: a cart checkout, a scanned quick order, a quick order
 * with a photo, a presale order, a shop deposit and a combo. Each test logs the seeded user in,
 * drives the real activities by tapping their visible texts through Ui, and forwards activity
 * results by hand where a picker or the camera answers. It then reads the user record in the
 * server's store, through Ui.user(), to confirm what the app sent. Every submit that succeeds must
 * open the cashier, and the newest entry of the user's orders must match the intent the cashier
 * got.
 */
package com.zenvidex.chaojiwan.cart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.shopcar.BillConfirmActivity;
import com.zenvidex.chaojiwan.activity.shopcar.PayActivity;
import com.zenvidex.chaojiwan.activity.shopcar.ShopCarActivity;
import com.zenvidex.chaojiwan.activity.shopcar.QuickBillConfirmActivity;
import com.zenvidex.chaojiwan.activity.shopcar.BookingConfirmActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirm and submit an order, quick order, presale order, deposit. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {

    /**
     * Session token from the login, passed as extra_sc or through the createIntent helpers to
     * every screen launched here.
     */
    private String sc;

    @Before
    public void setUp() throws Exception {
        sc = AppRunner.login();
    }

    /** The newest order the server keeps. */
    private JsonObject newestOrder() {
        // Relies on the store keeping orders newest first, so index 0 is the one the test just
        // submitted.
        return Ui.user().getAsJsonArray("orders").get(0).getAsJsonObject();
    }

    @Test
    public void cartCheckoutWithCouponAndOtherAddressSubmitsOrder() {
        // a deposit with cents is sorted beside the seeded one (worth 300)
        Ui.user().getAsJsonArray("bookings").add(JsonParser.parseString("{booking_id:'8009',shop_id:'101',price:'50.5',deduction:'',status:'F'}"));
        Activity cart = AppRunner.launch(ShopCarActivity.class, ShopCarActivity.createIntent(RuntimeEnvironment.getApplication(), sc));
        // Raises the sofa's quantity before checking its row, so the checkout carries two of it:
        // ￥5998.0 is 2 × 2999.
        Ui.inRow(cart, "北欧布艺沙发", R.id.car_list_item_goods_num_add).performClick();
        Ui.inRow(cart, "北欧布艺沙发", R.id.car_list_item_goods_checkbox).performClick();
        // Lets the cart's pending requests finish so that the checkout button sees the new
        // quantity and the checked row.
        AppRunner.settle();
        Ui.tap(cart, "结算");
        Activity confirm = AppRunner.next();
        assertTrue(AppRunner.texts(confirm).containsAll(java.util.Arrays.asList("木语家居", "北欧布艺沙发", "x2", "张小明", "￥5998.0", "￥300")));

        Ui.tap(confirm, "优惠券");
        Ui.choose("满1000减100");
        // The coupon takes 100 off the goods total: 5998 − 100 = 5898.
        assertEquals("￥5898.0", Ui.text(confirm, R.id.bill_confirm_total_price));

        Ui.tap(confirm, "张小明");
        Activity addresses = AppRunner.next();
        ListView list = addresses.findViewById(R.id.address_list_listview);
        // Picks the second address in the list; its id, 6002, is what the submitted order later
        // carries as shipping_id.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowActivity picker = shadowOf(addresses);
        // Robolectric does not deliver results between activities, so the address list's result
        // code and intent are handed to the confirm screen by hand.
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivityForResult().intent,
                picker.getResultCode(), picker.getResultIntent());
        assertTrue(AppRunner.texts(confirm).contains("江苏省南京市秦淮区中山南路8号"));

        Ui.tap(confirm, "提交订单");
        Activity pay = AppRunner.next();
        assertTrue(pay instanceof PayActivity);
        JsonObject order = newestOrder();
        assertEquals(order.get("order_id").getAsString(), pay.getIntent().getStringExtra("order_id"));
        // The order stores the paid amount after the coupon, with no decimals: 5898, not 5898.0.
        assertEquals("5898", order.get("payment").getAsString());
        assertEquals("6002", order.get("shipping_id").getAsString());
        assertEquals("2", order.getAsJsonArray("prod").get(0).getAsJsonObject().get("quantity").getAsString());
        // Only one cart line is left after the order is submitted.
        assertEquals(1, Ui.user().getAsJsonArray("cart").size());
    }

    @Test
    public void scannedQuickOrderOffersTheDepositAndDropsCashBackForACoupon() {
        // as the scanner opens it, with the price filled in
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickBillConfirmActivity.class);
        intent.putExtra("shop_id", "101");
        intent.putExtra("shop_name", "快速下单");
        intent.putExtra("shop_price", "1000");
        intent.putExtra("extra_sc", sc);
        Activity quick = AppRunner.launch(QuickBillConfirmActivity.class, intent);
        // The shop has a deposit on file, so the quick order shows the deposit row at its value,
        // ￥300.
        assertTrue(quick.findViewById(R.id.bill_shop_item_money_layout).isShown());
        assertEquals("￥300", Ui.text(quick, R.id.bill_shop_item_money));

        // a coupon picked after a cash-back drops the cash-back
        quick.findViewById(R.id.bill_shop_item_cash).performClick();
        Ui.choose("满1000返50");
        quick.findViewById(R.id.bill_shop_item_coupon).performClick();
        Ui.choose("满1000减100");
        Ui.tap(quick, "确认支付");
        // Only the coupon applies: 1000 − 100 = 900. The empty refund field shows that the earlier
        // cash-back choice was discarded.
        assertEquals("900", AppRunner.next().getIntent().getStringExtra("total_price"));
        assertEquals("", newestOrder().get("refund").getAsString());
    }

    @Test
    public void quickOrderWithPhotoSubmitsAmountAndAttachment() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickBillConfirmActivity.class);
        intent.putExtra("shop_id", "102");
        intent.putExtra("shop_name", "安居建材");
        intent.putExtra("extra_sc", sc);
        Activity quick = AppRunner.launch(QuickBillConfirmActivity.class, intent);
        Ui.tap(quick, "确认支付");
        // This intent has no shop_price, so submitting with an empty amount is refused with a
        // toast and nothing opens.
        assertEquals("请填写金额", ShadowToast.getTextOfLatestToast());

        quick.findViewById(R.id.quick_bill_confirm_photo_btn).performClick();
        Ui.choose("拍照");
        // Choosing the camera starts an activity for result whose intent names, in EXTRA_OUTPUT,
        // the file the app expects the photo in.
        ShadowActivity.IntentForResult camera = shadowOf(quick).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Acts as the camera: writes a 40×40 JPEG to that path, so the app finds a real image when
        // the result comes back.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result data is null because the photo is already at the output path; only RESULT_OK
        // matters here.
        shadowOf(quick).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppRunner.settle();
        // One thumbnail is added to the photo strip for the one photo taken.
        assertEquals(1, ((ViewGroup) quick.findViewById(R.id.quick_bill_confirm_photo_layout)).getChildCount());

        ((EditText) quick.findViewById(R.id.quick_bill_confirm_price_edit)).setText("800");
        ((EditText) quick.findViewById(R.id.quick_bill_confirm_mark_edit)).setText("客厅吊顶");
        Ui.tap(quick, "确认支付");
        Activity pay = AppRunner.next();
        assertTrue(pay instanceof PayActivity);
        assertEquals("800", pay.getIntent().getStringExtra("total_price"));
        JsonObject order = newestOrder();
        // Quick orders are stored with type Q, the remark typed in and, under attach.pic, the one
        // uploaded picture.
        assertEquals("Q", order.get("type").getAsString());
        assertEquals("客厅吊顶", order.get("remark").getAsString());
        assertEquals(1, order.getAsJsonObject("attach").getAsJsonArray("pic").size());
    }

    @Test
    public void presaleOrderNeedsTheAgreementAndPaysTheDeposit() {
        Activity goods = AppRunner.launch(GoodsDetailActivity.class, GoodsDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "5004", sc));
        goods.findViewById(R.id.pay_per).performClick();
        Activity pre = AppRunner.next();
        // The ￥500 deposit counts as 1000, so the balance is 4999 − 1000 = 3999.
        assertTrue(AppRunner.texts(pre).containsAll(java.util.Arrays.asList("橡木双人床（预售）", "￥4999", "阶段1：定金 ￥500(充500元抵1000元)", "阶段2：尾款 ￥3999")));

        Ui.tap(pre, "提交订单");
        // The first submit fails because the presale agreement box is unchecked; no order is made
        // until it is checked.
        assertEquals("请先阅读预售协议并勾选确认", ShadowToast.getTextOfLatestToast());
        ((CheckBox) pre.findViewById(R.id.pre_bill_confirm_checkbox)).setChecked(true);
        Ui.tap(pre, "提交订单");
        Activity pay = AppRunner.next();
        assertEquals("presale_order", pay.getIntent().getStringExtra("from"));
        JsonObject order = newestOrder();
        assertEquals("S", order.get("type").getAsString());
        // Only the deposit is charged now, so the order's payment is 500 and the cashier is told
        // it came from a presale order.
        assertEquals("500", order.get("payment").getAsString());
        assertEquals(order.get("order_id").getAsString(), pay.getIntent().getStringExtra("order_id"));
    }

    @Test
    public void depositLevelIsChosenAndPaidFromTheWallet() {
        Activity booking = AppRunner.launch(BookingConfirmActivity.class, BookingConfirmActivity.createShopIntent(RuntimeEnvironment.getApplication(), "101", sc));
        assertTrue(AppRunner.texts(booking).containsAll(java.util.Arrays.asList("木语家居", "100元", "定金100元抵300元", "500元")));
        Ui.tap(booking, "500元");
        // The pay button's label is read from the button itself, so the tap does not depend on its
        // wording.
        Ui.tap(booking, Ui.text(booking, R.id.booking_confirm_pay_btn));
        Activity pay = AppRunner.next();
        // Deposits reach the cashier with pay_type B and the chosen level as the amount.
        assertEquals("B", pay.getIntent().getStringExtra("pay_type"));
        assertEquals("500", pay.getIntent().getStringExtra("total_price"));

        Ui.tap(pay, Ui.text(pay, R.id.pay_cashier_pay_btn));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        JsonArray bookings = Ui.user().getAsJsonArray("bookings");
        JsonObject added = bookings.get(bookings.size() - 1).getAsJsonObject();
        assertEquals("500", added.get("price").getAsString());
        // The 500 level is worth 1500 against a later order, three times its price, as with the
        // 100 level shown as worth 300.
        assertEquals("1500", added.get("deduction").getAsString());
        // The wallet pays the deposit: the balance drops by 500, to 4500.00.
        assertEquals("4500.00", Ui.user().get("balance").getAsString());

        // a cash-card shop takes a typed amount
        Activity card = AppRunner.launch(BookingConfirmActivity.class, BookingConfirmActivity.createShopIntent(RuntimeEnvironment.getApplication(), "102", sc));
        // Shop 102 takes a typed amount instead of fixed levels, so an input is shown and its
        // value becomes the amount charged.
        EditText amount = card.findViewById(R.id.booking_confirm_input);
        assertTrue(amount.isShown());
        amount.setText("300");
        Ui.tap(card, Ui.text(card, R.id.booking_confirm_pay_btn));
        Activity cardPay = AppRunner.next();
        assertEquals("B", cardPay.getIntent().getStringExtra("pay_type"));
        assertEquals("300", cardPay.getIntent().getStringExtra("total_price"));
    }

    @Test
    public void comboTakesTheServerDiscountAndNeedsAnAddress() {
        // Empties the user's addresses so the combo order has nowhere to ship.
        Ui.user().add("addresses", new JsonArray());
        Activity combo = AppRunner.launch(BillConfirmActivity.class,
                BillConfirmActivity.createIntentByPrepareId(RuntimeEnvironment.getApplication(), "COMBO", "7001", sc));
        assertTrue(AppRunner.texts(combo).containsAll(java.util.Arrays.asList("北欧布艺沙发", "白橡木茶几", "优惠200元", "-￥200")));
        // The server's 200 discount is already off the total, so the goods come to 3698 + 200 =
        // 3898.
        assertEquals("￥3698.0", Ui.text(combo, R.id.bill_confirm_total_price));
        Ui.tap(combo, "提交订单");
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // The order count stays at 7: the missing address stops the submit before any order is
        // created.
        assertEquals(7, Ui.user().getAsJsonArray("orders").size());
    }
}
