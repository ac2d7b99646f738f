/*
 * Tests for the me tab and the screens behind it: the summary figures on the tab, the entries it
 * opens, the wallet with its income and expense records, recharge, and changing the avatar through
 * the camera and crop steps. setUp opens the me tab as the logged-in user before every test, and
 * open() clicks an entry and returns the screen it started. Results are checked through screen
 * texts, toasts, recorded intents, and the user record in the server store, whose balance,
 * pay_requests and face fields the app changes.
 */
package com.zenvidex.chaojiwan.personal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.MainActivity;
import com.zenvidex.chaojiwan.activity.personal.*;
import com.zenvidex.chaojiwan.activity.personal.address.MyAddressListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab (and its avatar), the wallet, recharge, income and expense records. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set afresh by setUp for each test, with the me tab already showing.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = MeTab.open();
    }

    /**
     * Settles before taking the next screen, so the start the click caused has already happened.
     */
    private Activity open(int id) {
        main.findViewById(id).performClick();
        AppRunner.settle();
        return AppRunner.next();
    }

    @Test
    public void meTabShowsWalletCouponsOrdersAndOpensEachEntry() {
        List<String> texts = AppRunner.texts(main);
        // balance + cash card, unused coupons 100 + 30, orders to pay and to receive, unread messages
        assertTrue(texts.toString(), texts.containsAll(List.of("13800000001", "￥5200.00", "￥130")));
        assertEquals("2", ((TextView) main.findViewById(R.id.personal_bill_unpay_info)).getText());
        assertEquals("1", ((TextView) main.findViewById(R.id.personal_bill_receive_info)).getText());
        assertTrue(main.findViewById(R.id.personal_my_message_info).isShown());

        int[] ids = {R.id.personal_coupon, R.id.personal_address, R.id.personal_my_focus, R.id.personal_my_review,
                R.id.personal_my_message, R.id.personal_service, R.id.personal_bill_unpay, R.id.personal_aboutus};
        Class<?>[] screens = {MyCouponListActivity.class, MyAddressListActivity.class, MyFollowListActivity.class,
                MyHistoryListActivity.class, NotifyListActivity.class, ServiceCenterActivity.class,
                MyBillListActivity.class, InfoActivity.class};
        // ids and screens are paired by index, so both arrays must keep the same length and order.
        // Each click is checked only through the intent it records; no started screen is created,
        // so the me tab stays in front for the next id.
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void walletShowsBalanceAndCashCardAndOpensItsPages() {
        Activity wallet = open(R.id.personal_yue);
        assertTrue(wallet instanceof OverageActivity);
        assertTrue(AppRunner.texts(wallet).containsAll(List.of("钱包", "5000.00", "200.00", "余额可用于支付订单，也可提现")));

        // The cash-card row opens InfoActivity rather than a wallet page of its own.
        wallet.findViewById(R.id.overage_cash_layout).performClick();
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), card.getComponent().getClassName());

        wallet.findViewById(R.id.core_title_action).performClick();
        Activity records = AppRunner.next();
        // The income tab first, then the expense tab
        assertTrue(records instanceof IncomeAndExpandActivity);
        List<String> in = AppRunner.texts(records);
        // The income tab holds the 5000.00 recharge and the 50.00 cash-back but no order payment.
        assertTrue(in.toString(), in.containsAll(List.of("充值", "+5000.00", "充值账号：wx_138****0001", "返现", "+50.00", "现金券")));
        assertFalse(in.contains("订单支付"));
        records.findViewById(R.id.actionbar_money_out).performClick();
        // Settles after switching to the expense tab, so its list has loaded before the texts are
        // read.
        AppRunner.settle();
        List<String> out = AppRunner.texts(records);
        assertTrue(out.toString(), out.containsAll(List.of("订单支付", "899.00", "订单号：9007", "定金支付", "提现", "已到账")));
        assertFalse(out.contains("+5000.00"));
    }

    /**
     * Reads the channel field of the i-th recorded pay request; this test expects A first and W
     * second.
     */
    private static String channel(JsonArray asked, int i) {
        return asked.get(i).getAsJsonObject().get("channel").getAsString();
    }

    @Test
    public void rechargeGoesToThePayProviderAndStaysUnpaid() {
        Activity wallet = open(R.id.personal_yue);
        wallet.findViewById(R.id.overage_charge_btn).performClick();
        Activity recharge = AppRunner.next();
        assertTrue(recharge instanceof RechargeActivity);
        assertTrue(AppRunner.texts(recharge).contains("5000.00"));

        ((EditText) recharge.findViewById(R.id.pay_cashier_yue_view)).setText("50");
        recharge.findViewById(R.id.pay_charge_alipay).performClick();
        recharge.findViewById(R.id.pay_cashier_pay_btn).performClick();
        AppRunner.settle();
        // The 支付失败 toast is only checked after AppRunner.advance(500) has run on top of settle.
        AppRunner.advance(500);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        recharge.findViewById(R.id.pay_charge_wechat).performClick();
        recharge.findViewById(R.id.pay_cashier_pay_btn).performClick();
        AppRunner.settle();
        // The WeChat attempt leaves the recharge screen open.
        assertFalse(recharge.isFinishing());

        JsonObject user = AppRunner.server().store().user(AppRunner.PHONE);
        JsonArray asked = user.getAsJsonArray("pay_requests");
        // Both attempts are recorded in order, Alipay then WeChat, and each stays unpaid. The
        // balance is still 5000.00 afterwards.
        assertEquals("[A, W]", List.of(channel(asked, 0), channel(asked, 1)).toString());
        for (int i = 0; i < 2; i++) {
            String pay = asked.get(i).toString();
            assertTrue(pay, pay.contains("\"type\":\"I\"") && pay.contains("\"pay_money\":\"50.00\"") && pay.contains("\"paid\":false"));
        }
        assertEquals("5000.00", user.get("balance").getAsString());
    }

    @Test
    public void headerPhotoIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        main.findViewById(R.id.personal_header_view).performClick();
        // Item 0 of the photo dialog leads to a camera request started for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        // The file is written before receiveResult, so it exists when the screen handles the
        // result. The same order holds for the crop step.
        MeTab.writePhoto(camera.intent);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        // The camera result must lead on to a crop request before anything is uploaded.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        MeTab.writePhoto(crop.intent);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        AppRunner.settle();

        assertEquals("更新头像成功", ShadowToast.getTextOfLatestToast());
        String face = AppRunner.server().store().user(AppRunner.PHONE).get("face").getAsString();
        // After the upload, face must point under the store's upload path.
        assertTrue(face, face.startsWith("http://127.0.0.1:8089/upload/"));
    }
}
