/*
 * Covers a shop's page: taking coupons, following and unfollowing, calling, and the buttons
 * leading to its goods list, branch list and cash-card booking screen. mine reads a JSON array
 * from the test server's record of the signed-in user, so each step is checked against server
 * state as well as the toast. open builds the shop screen from a shop id and passes the base's sc
 * along.
 */
package com.zenvidex.chaojiwan.expo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.market.MarketShopActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopFenbuActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopStoresListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Visit a shop: coupons, follow, call, its cash-card hint, and its ways into its goods and its branches. */
public class ShopTest extends ExpoBase {

    private MarketShopActivity open(String shopId) {
        return AppRunner.launch(MarketShopActivity.class, MarketShopActivity.buildIntent(app, shopId, sc));
    }

    private String mine(String key) {
        // Turning the array into its JSON text lets callers check membership with contains.
        return AppRunner.server().store().user(AppRunner.PHONE).getAsJsonArray(key).toString();
    }

    @Test
    public void shopShowsCouponsTakesThemAndFollows() {
        MarketShopActivity shop = open("101");
        shows(shop, "100", "50", "关注");
        LinearLayout coupons = shop.findViewById(R.id.shop_info_coupon_layout);
        // Child 1 is the second coupon; taking it succeeds and adds its id to the user's coupons.
        coupons.getChildAt(1).performClick();
        AppRunner.settle();
        assertEquals("已成功领取", toast());
        assertTrue(mine("coupons").contains("\"402\""));
        // Child 0 is refused as already taken, so that coupon must already be on the user's
        // record.
        coupons.getChildAt(0).performClick();
        AppRunner.settle();
        assertEquals("您已领取过该优惠券", toast());

        tap(shop, R.id.shop_info_follow_btn);
        assertEquals("关注成功", toast());
        assertTrue(mine("focus_shop").contains("101"));
        // After a follow the button reads unfollow, and a second tap reverses both the text and
        // the server list.
        shows(shop, "取消关注");
        tap(shop, R.id.shop_info_follow_btn);
        assertEquals("取消关注成功", toast());
        assertFalse(mine("focus_shop").contains("101"));
    }

    @Test
    public void callOffersBothPhonesAndDialsTheOneTaken() {
        MarketShopActivity shop = open("102");
        // Granted before the tap, so the call path does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(shop, R.id.shop_info_call);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Shop 102 offers two numbers in the dialog, and the second one is taken.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        assertEquals("0512-60000102", dialog.getListView().getAdapter().getItem(1));
        shadowOf(dialog).clickOnItem(1);
        Intent dial = started();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0512-60000102", dial.getDataString());
    }

    @Test
    public void shopOpensItsGoodsBranchesAndCashCardWithItsHint() {
        MarketShopActivity shop = open("102");
        tap(shop, R.id.shop_info_all_btn);
        Activity goods = AppRunner.next();
        assertTrue(goods instanceof MarketShopStoresListActivity);
        assertEquals("102", goods.getIntent().getStringExtra("shop_id"));
        tap(shop, R.id.shop_info_list);
        assertTrue(AppRunner.next() instanceof MarketShopFenbuActivity);

        tap(shop, R.id.shop_info_booking_btn);
        FragmentActivity booking = (FragmentActivity) AppRunner.next();
        shows(booking, "现金券", "安居建材");
        // The cash-card hint is a dialog fragment that the booking screen adds under the tag
        // HintFragment.
        DialogFragment hint = (DialogFragment) booking.getSupportFragmentManager().findFragmentByTag("HintFragment");
        assertEquals("现金券不可提现", ((TextView) hint.getView().findViewById(R.id.hint_tv_message)).getText().toString());
        hint.getView().findViewById(R.id.hint_confirm_btn).performClick();
        AppRunner.settle();
        // Confirming dismisses the hint, which removes its fragment.
        assertNull(booking.getSupportFragmentManager().findFragmentByTag("HintFragment"));
    }
}
