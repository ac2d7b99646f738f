/*
 * Robolectric tests that drive the coupon screens by tapping them and then check which screen each
 * tap starts. The list test reaches MyCouponListActivity from the me tab. The other two tests log
 * in and launch their screen directly through its createIntent: one after emptying the user's
 * coupons in AppRunner's server store, the other for coupon ids 401 and 499. Started screens are
 * read in order from the application's shadow, so every check takes the next recorded intent.
 */
package com.zenvidex.chaojiwan.personal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.market.MarketShopActivity;
import com.zenvidex.chaojiwan.activity.personal.CouponActivity;
import com.zenvidex.chaojiwan.activity.personal.MyCouponListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My coupons and where to use them, one coupon. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    /**
     * The application's shadow records every startActivity made from any screen, and
     * assertOpensShop reads those records.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Goes the user's way: opens the me tab as the logged-in user, taps the coupon entry, then
     * casts what AppRunner.next() returns. A ClassCastException here means the entry started some
     * other screen.
     */
    private MyCouponListActivity openList() throws Exception {
        MeTab.open().findViewById(R.id.personal_coupon).performClick();
        return (MyCouponListActivity) AppRunner.next();
    }

    /**
     * Consumes the next recorded start, so each call must come right after the click it checks,
     * one call per click. It fails when the shop screen was not started or carries another shop_id
     * extra.
     */
    private void assertOpensShop(String shopId) {
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(shopId, shop.getStringExtra("shop_id"));
    }

    @Test
    public void myCouponsLeadToTheShopsThatTakeThem() throws Exception {
        MyCouponListActivity coupons = openList();
        List<String> texts = AppRunner.texts(coupons);
        assertTrue(texts.toString(), texts.containsAll(List.of("木语满减券", "满1000减", "100", "不与其他优惠同享",
                "平台通用券", "满300减", "全平台通用", "每满500减", "2024-01-01 ~ 2030-12-31")));

        ListView rows = coupons.findViewById(R.id.activity_coupon_list_listview);
        // Row 0 opens shop 101 straight away, with no shop dialog in between.
        rows.getChildAt(0).performClick();
        assertOpensShop("101");

        // a coupon for several shops offers them in a dialog first
        rows.getChildAt(1).performClick();
        // Lets the dialog fragment's transaction run, so that findFragmentByTag can find it.
        AppRunner.settle();
        DialogFragment pick = (DialogFragment) coupons.getSupportFragmentManager().findFragmentByTag("SelectGiftDialogFragment");
        ListView shops = pick.getView().findViewById(R.id.coupon_shop);
        assertEquals(2, shops.getAdapter().getCount());
        // Builds row 1 of the dialog's adapter afresh and clicks its use button, because the
        // dialog list is never laid out here. Row 1 is the second shop, 102.
        shops.getAdapter().getView(1, null, shops).findViewById(R.id.coupon_use).performClick();
        AppRunner.settle();
        assertOpensShop("102");
        // The dialog counts as closed whether it was never created or is no longer showing.
        assertTrue(pick.getDialog() == null || !pick.getDialog().isShowing());
    }

    @Test
    public void noCouponsShowsTheEmptyView() throws Exception {
        AppRunner.login();
        // Replaces the user's coupons with an empty array before the launch, so the list loads
        // nothing.
        AppRunner.server().store().user(AppRunner.PHONE).add("coupons", new JsonArray());
        MyCouponListActivity coupons = AppRunner.launch(MyCouponListActivity.class,
                MyCouponListActivity.createIntent(app, ""));
        assertTrue(coupons.findViewById(R.id.empty_view).isShown());
    }

    @Test
    public void aReceivedCouponShowsItsDetailAndLeadsToMyCoupons() throws Exception {
        String sc = AppRunner.login();
        // sc is the value returned by login, passed on together with coupon id 401.
        Activity coupon = AppRunner.launch(CouponActivity.class, CouponActivity.createIntent(app, "401", sc));
        List<String> texts = AppRunner.texts(coupon);
        assertTrue(texts.toString(), texts.containsAll(List.of("木语满减券", "满1000减", "¥", "100", "限木语家居使用", "查看优惠券")));
        coupon.findViewById(R.id.coupon_btn).performClick();
        assertEquals(MyCouponListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Id 499 is one the store does not hold, so the screen must end on its error view rather
        // than the coupon detail.
        Activity unknown = AppRunner.launch(CouponActivity.class, CouponActivity.createIntent(app, "499", sc));
        assertTrue(unknown.findViewById(R.id.base_error).isShown());
    }
}
