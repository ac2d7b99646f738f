/*
 * Robolectric tests of gifts tied to deposits and orders, and of a platform coupon's shop list.
 * They open MyBookingListActivity, SelectGiftActivity and MyCouponListActivity with the login
 * session, then drive dialogs and buttons through the Ui helpers. Choosing gifts writes them, with
 * their codes, into the booking or order record in the server store. The code the screen shows
 * must match the one read back from that record.
 */
package com.zenvidex.chaojiwan.cart;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.JsonObject;
import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.QrcodeImageActivity;
import com.zenvidex.chaojiwan.activity.market.GiftActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopActivity;
import com.zenvidex.chaojiwan.activity.market.SelectGiftActivity;
import com.zenvidex.chaojiwan.activity.personal.MyBookingListActivity;
import com.zenvidex.chaojiwan.activity.personal.MyCouponListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** My deposits and their gifts, gifts picked full screen and their codes, the coupon's shops dialog of the order confirm. */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

    /**
     * Session from AppRunner.login, refreshed before each test.
     */
    private String sc;

    @Before
    public void setUp() throws Exception {
        sc = AppRunner.login();
    }

    @Test
    public void depositsListTheirCodesAndGiveTheirGifts() {
        FragmentActivity list = AppRunner.launch(MyBookingListActivity.class, MyBookingListActivity.createIntent(RuntimeEnvironment.getApplication(), sc));
        assertTrue(AppRunner.texts(list).containsAll(Arrays.asList("木语家居", "￥100", "可抵扣300", "562301", "领取礼品",
                "安居建材", "￥200", "已使用", "查看礼品")));

        // Only the used deposit's gifts are viewed here. Its dialog is dismissed first, so
        // Ui.lastDialog later finds the gift code dialog rather than this one.
        Ui.tap(list, "查看礼品");
        assertNotNull(Ui.find(Ui.lastDialog(), "礼品码:G8002611"));
        ShadowDialog.getLatestDialog().dismiss();

        Ui.tap(list, "领取礼品");
        View picker = Ui.dialog(list);
        Ui.tap(picker, "香薰蜡烛");
        // One goods gift and one coupon gift are picked before confirming.
        Ui.tap(picker, "平台通用券30元");
        Ui.tap(picker, list.getString(R.string.lbl_confirm_gift));
        // Confirming sets can to 0 in booking 8001's promotion and stores the chosen gifts. The
        // first gift's code is generated, so it is read from the store, not fixed.
        JsonObject promotion = Ui.record("bookings", "booking_id", "8001").getAsJsonObject("promotion");
        assertEquals(0, promotion.get("can").getAsInt());
        String code = promotion.getAsJsonArray("gift").get(0).getAsJsonObject().get("code").getAsString();
        assertNotNull(Ui.find(Ui.lastDialog(), "礼品码:" + code));
        ShadowDialog.getLatestDialog().dismiss();
        AppRunner.settle();
        // After the code dialog closes and the list settles, no deposit offers gifts any more.
        assertFalse(AppRunner.texts(list).contains("领取礼品"));

        // Tapping the row that holds the deposit's number opens the QR code screen.
        Ui.tapRow(list.getWindow().getDecorView(), "562301");
        Activity qr = AppRunner.next();
        assertTrue(qr instanceof QrcodeImageActivity);
    }

    @Test
    public void giftsPickedFullScreenShowTheirCodes() {
        // The store's promotion_gift list is passed as JSON text, together with type O and order
        // 9004.
        String gifts = AppRunner.server().store().list("promotion_gift").toString();
        Activity select = AppRunner.launch(SelectGiftActivity.class, SelectGiftActivity.createIntent(RuntimeEnvironment.getApplication(), "O", "9004", gifts, sc));
        assertTrue(AppRunner.texts(select).containsAll(Arrays.asList("恭喜您，请选择礼品", "下单礼", "任选1件", "优惠券礼包")));
        View confirm = select.findViewById(R.id.confirm_gift);
        Ui.tap(select, "北欧抱枕");
        // One goods gift alone keeps confirm disabled. It is enabled only once the coupon gift is
        // also picked.
        assertFalse(confirm.isEnabled());
        Ui.tap(select, "平台通用券30元");
        assertTrue(confirm.isEnabled());

        Ui.tap(select, select.getString(R.string.lbl_confirm_gift));
        Activity codes = AppRunner.next();
        assertTrue(codes instanceof GiftActivity);
        assertTrue(AppRunner.texts(codes).containsAll(Arrays.asList("北欧抱枕", "礼品码:G9004611", "平台通用券30元")));
        // Both picks are written into order 9004's promotion.
        assertEquals(2, Ui.record("orders", "order_id", "9004").getAsJsonObject("promotion").getAsJsonArray("gift").size());
    }

    @Test
    public void platformCouponListsItsShopsAndOpensOne() {
        FragmentActivity coupons = AppRunner.launch(MyCouponListActivity.class, MyCouponListActivity.createIntent(RuntimeEnvironment.getApplication(), sc));
        Ui.tap(coupons, "平台通用券");
        // Tapping the platform coupon opens a dialog listing the shops where it can be used.
        View shops = Ui.dialog(coupons);
        assertNotNull(Ui.find(shops, "木语家居"));
        // The use button in a shop's row opens that shop, 102 here.
        Ui.inRow(shops, "安居建材", R.id.coupon_use).performClick();
        AppRunner.settle();
        Activity shop = AppRunner.next();
        assertTrue(shop instanceof MarketShopActivity);
        assertEquals("102", shop.getIntent().getStringExtra("shop_id"));
    }
}
