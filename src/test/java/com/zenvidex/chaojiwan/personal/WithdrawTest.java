/*
 * Tests for withdrawing cash: the wallet's withdraw entry, the WithdrawFragment dialog with its
 * SMS code, the success page, and binding an account when none exists. Each test starts on the me
 * tab. openCash walks through the wallet to CashActivity, keeping the wallet's controller so it
 * can be resumed later. tap() clicks, settles and returns the latest toast, and the checks compare
 * that text and the balance, trans, pay_requests and refund_accounts fields of the user record in
 * the server store.
 */
package com.zenvidex.chaojiwan.personal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.MainActivity;
import com.zenvidex.chaojiwan.activity.personal.CashActivity;
import com.zenvidex.chaojiwan.activity.personal.CashSetAccountActivity;
import com.zenvidex.chaojiwan.activity.personal.OverageActivity;
import com.zenvidex.chaojiwan.activity.personal.WithdrawSuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdraw cash (CashActivity, the withdraw dialog, CashSetAccountActivity) and its success page. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    /**
     * Kept so the withdraw test can pause and resume the wallet and see it reload; it is replaced
     * on every openCash.
     */
    private ActivityController<OverageActivity> wallet;

    @Before
    public void setUp() throws Exception {
        main = MeTab.open();
    }

    private JsonObject user() {
        return AppRunner.server().store().user(AppRunner.PHONE);
    }

    /** Me tab -> wallet -> 提现, as the user goes. */
    private CashActivity openCash() {
        main.findViewById(R.id.personal_yue).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        wallet = Robolectric.buildActivity(OverageActivity.class, intent).setup();
        AppRunner.settle();
        wallet.get().findViewById(R.id.overage_cash_btn).performClick();
        return (CashActivity) AppRunner.next();
    }

    private void type(View dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest toast, so when a click shows none it returns an earlier one. The expected
     * texts differ from step to step, which keeps that from passing by accident.
     */
    private String tap(View view) {
        view.performClick();
        AppRunner.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void withdrawWithTheSmsCodeTakesMoneyFromTheWallet() {
        CashActivity cash = openCash();
        assertTrue(AppRunner.texts(cash).contains("5000.00"));
        cash.findViewById(R.id.pay_cashier_wechat).performClick();
        ListView history = cash.findViewById(R.id.pay_cash_wechatList);
        // WeChat lists exactly one bound account.
        assertEquals(1, history.getAdapter().getCount());
        assertTrue(AppRunner.texts(cash).contains("微信支付 - wx_138****0001"));

        cash.findViewById(R.id.pay_cashier_pay_btn).performClick();
        AppRunner.settle();
        Fragment fragment = cash.getSupportFragmentManager().findFragmentByTag("WithdrawFragment");
        View dialog = fragment.getView();
        type(dialog, R.id.ui_withdraw_amount, "100");
        assertEquals("验证码已发送", tap(dialog.findViewById(R.id.ui_withdraw_get_code)));
        // The code the server sent for this phone; appending 0 makes it wrong.
        String code = AppRunner.server().lastCode(AppRunner.PHONE);
        type(dialog, R.id.ui_withdraw_code, code + "0");
        assertEquals("验证码错误", tap(dialog.findViewById(R.id.ui_withdraw_submit)));
        // A wrong code withdraws nothing.
        assertEquals("5000.00", user().get("balance").getAsString());
        // the code was sent for 100: an edited amount needs a new code
        type(dialog, R.id.ui_withdraw_amount, "200");
        type(dialog, R.id.ui_withdraw_code, code);
        assertEquals("提现金额已修改，请重新获取验证码", tap(dialog.findViewById(R.id.ui_withdraw_submit)));
        assertEquals("5000.00", user().get("balance").getAsString());

        // With the amount back at 100, the code sent for 100 is accepted.
        type(dialog, R.id.ui_withdraw_amount, "100");
        dialog.findViewById(R.id.ui_withdraw_submit).performClick();
        AppRunner.settle();
        Activity done = AppRunner.next();
        assertTrue(done instanceof WithdrawSuccessActivity);
        // 5000.00 − 100 = 4900.00, and a W transaction of 100.00 is recorded.
        assertEquals("4900.00", user().get("balance").getAsString());
        assertTrue(user().getAsJsonArray("trans").toString().contains("\"type\":\"W\",\"price\":\"100.00\""));
        done.findViewById(R.id.widthdraw_success_ok).performClick();
        assertTrue(done.isFinishing());
        assertTrue(cash.isFinishing());
        // OK on the success page finishes both pages, and the main screen's pager is on item 4,
        // the me tab.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.home_view_pager)).getCurrentItem());

        // back on the wallet, which reloads when it shows again
        wallet.pause().resume();
        AppRunner.settle();
        assertTrue(AppRunner.texts(wallet.get()).contains("4900.00"));
    }

    @Test
    public void withdrawRefusesMissingChannelBadAmountsAndTooLittleBalance() {
        CashActivity cash = openCash();
        // The pay button with no channel chosen gives this toast and no dialog.
        assertEquals("请选择提现方式", tap(cash.findViewById(R.id.pay_cashier_pay_btn)));
        cash.findViewById(R.id.pay_cashier_alipay).performClick();
        cash.findViewById(R.id.pay_cashier_pay_btn).performClick();
        AppRunner.settle();
        View dialog = cash.getSupportFragmentManager().findFragmentByTag("WithdrawFragment").getView();
        assertEquals("提现到支付宝：138****0001@alipay.com",
                ((TextView) dialog.findViewById(R.id.ui_withdraw_account)).getText().toString());
        type(dialog, R.id.ui_withdraw_amount, "6000");
        // 6000 is above the 5000.00 available, and 5 is below the 10 minimum; both are refused
        // when the code is requested.
        assertEquals("提现金额不能大于可提现余额", tap(dialog.findViewById(R.id.ui_withdraw_get_code)));
        type(dialog, R.id.ui_withdraw_amount, "5");
        assertEquals("单次提现不能少于10元", tap(dialog.findViewById(R.id.ui_withdraw_get_code)));
        // Submitting with the code field still empty asks for a code.
        assertEquals("请输入验证码", tap(dialog.findViewById(R.id.ui_withdraw_submit)));

        // With a balance of 5.00 stored and the cash screen reopened, the pay button is refused
        // before any dialog appears.
        user().addProperty("balance", "5.00");
        cash.finish();
        assertEquals("余额不足，必须大于10元", tap(openCash().findViewById(R.id.pay_cashier_pay_btn)));
    }

    @Test
    public void withoutAnAccountTheBindingPaymentStaysUnpaid() {
        // With no refund accounts, CashActivity shows the layout that leads to binding one.
        user().add("refund_accounts", new JsonArray());
        CashActivity cash = openCash();
        assertTrue(cash.findViewById(R.id.pay_cashier_Layoutgotopay).isShown());
        cash.findViewById(R.id.pay_cashier_gotopay_btn).performClick();
        Activity setAccount = AppRunner.next();
        assertTrue(setAccount instanceof CashSetAccountActivity);
        // Going to the binding screen finishes CashActivity.
        assertTrue(cash.isFinishing());

        setAccount.findViewById(R.id.pay_cashier_alipaySet).performClick();
        setAccount.findViewById(R.id.pay_cashier_paybtnSet).performClick();
        AppRunner.settle();
        AppRunner.advance(500);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        String asked = user().getAsJsonArray("pay_requests").toString();
        assertTrue(asked, asked.contains("\"type\":\"I\"") && asked.contains("\"pay_money\":\"0.01\"") && asked.contains("\"paid\":false"));
        assertEquals(0, user().getAsJsonArray("refund_accounts").size());
        assertFalse(setAccount.isFinishing());
    }
}
