/*
 * Checks the cashier and the pay result screen against the user record in the server's store. An
 * unpaid order is opened through its detail screen, then paid from the wallet when the balance
 * covers it, or through Alipay or WeChat when it does not. WeChat's answer is delivered by calling
 * WXPayEntryActivity.onResp directly. The server records every online pay request under
 * pay_requests, which the tests read back to check the channel and the amount asked for. The last
 * test walks the result screen's gift picker and its lottery link.
 */
package com.zenvidex.chaojiwan.cart;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.shopcar.BillDetailActivity;
import com.zenvidex.chaojiwan.activity.shopcar.PayResultActivity;
import com.zenvidex.chaojiwan.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Pay at the cashier, the pay result and its gifts. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Session token from the login, given to every screen as extra_sc.
     */
    private String sc;

    @Before
    public void setUp() throws Exception {
        sc = AppRunner.login();
    }

    /** The cashier as an unpaid order's detail opens it (立即付款). */
    private Activity cashierFor(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class);
        intent.putExtra("extra_sc", sc);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_type", "P");
        Activity detail = AppRunner.launch(BillDetailActivity.class, intent);
        Ui.tap(detail, "立即付款");
        return AppRunner.next();
    }

    @Test
    public void balanceCoversTheOrderSoTheWalletPaysIt() {
        Activity pay = cashierFor("9001");
        // Order 9001 costs 899, and the wallet shows enough to cover it, so the online-channel
        // choices are hidden.
        assertTrue(AppRunner.texts(pay).containsAll(java.util.Arrays.asList("收银台", "899", "5200.00")));
        assertEquals(View.GONE, pay.findViewById(R.id.pay_cashier_platform_layout).getVisibility());

        Ui.tap(pay, "确认支付");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("P", Ui.orderStatus("9001"));
        // The wallet is charged 899. Together with the deposit test in OrderConfirmTest (4500.00
        // after paying 500), this fits a starting balance of 5000.00.
        assertEquals("4101.00", Ui.user().get("balance").getAsString());
        Activity result = AppRunner.next();
        assertTrue(result instanceof PayResultActivity);
        assertTrue(AppRunner.texts(result).contains("￥899.0"));
    }

    @Test
    public void shortBalanceGoesOnlineAndStaysUnpaid() {
        // Lowers both the balance and the cash card before the cashier opens, so the cashier
        // offers online payment from the start.
        Ui.user().addProperty("balance", "100.00");
        Ui.user().addProperty("cashcard", "0");
        Activity pay = cashierFor("9001");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_cashier_platform_layout).getVisibility());
        Ui.tap(pay, "确认支付");
        // Wallet payment is refused on the phone with a toast before anything is sent.
        assertEquals("余额不足，请选择在线支付方式", ShadowToast.getTextOfLatestToast());

        Ui.tap(pay, "支付宝");
        Ui.tap(pay, "确认支付");
        // Moves the clock forward so the Alipay attempt can fail and report it.
        AppRunner.advance(100);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        Ui.tap(pay, "微信支付");
        Ui.tap(pay, "确认支付");
        // One request per channel tried, Alipay (A) then WeChat (W). Each asks for 799.00, which
        // is 899 less the 100.00 balance.
        assertEquals("[A, W]", String.valueOf(channels()));
        assertEquals("S", Ui.orderStatus("9001"));
        assertEquals("100.00", Ui.user().get("balance").getAsString());
        // The order stays S, the balance is untouched and no result screen opens until a channel
        // reports a payment.
        assertNull(AppRunner.next());

        // WeChat hands its answer to the entry screen: cancelled keeps the cashier, paid opens the result
        WXPayEntryActivity entry = AppRunner.launch(WXPayEntryActivity.class, null);
        // WeChat's error code −2 means the user cancelled: the entry screen closes, and the
        // cashier stays open so another try is possible.
        entry.onResp(payResp(-2));
        assertTrue(entry.isFinishing());
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertNull(AppRunner.next());
        AppRunner.launch(WXPayEntryActivity.class, null).onResp(payResp(0));
        // Error code 0 is a payment, and it opens the result screen.
        assertTrue(AppRunner.next() instanceof PayResultActivity);
    }

    /**
     * Builds a WeChat pay response with only its error code set, which is all the entry screen
     * reads here.
     */
    private static PayResp payResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    /**
     * Lists the channel of every online pay request the server received, in order, and checks that
     * each one asked for the same 799.00.
     */
    private java.util.List<String> channels() {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement e : Ui.user().getAsJsonArray("pay_requests")) {
            JsonObject r = e.getAsJsonObject();
            assertEquals("799.00", r.get("pay_money").getAsString());
            out.add(r.get("channel").getAsString());
        }
        return out;
    }

    @Test
    public void walletPayRefusedByTheServerShowsItsMessage() {
        Activity pay = cashierFor("9001");
        // The balance is lowered after the cashier has opened, so the cashier still tries the
        // wallet and the server turns it down.
        Ui.user().addProperty("balance", "10.00");
        Ui.user().addProperty("cashcard", "0");
        Ui.tap(pay, "确认支付");
        // Shows the server's own refusal text, and the order stays unpaid.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("S", Ui.orderStatus("9001"));
        assertNull(AppRunner.next());
    }

    @Test
    public void payResultOffersGiftsAndTheLottery() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class);
        // The amount is passed as a double, and the screen shows it with one decimal place.
        intent.putExtra("payAmount", 2999d);
        intent.putExtra("extra_sc", sc);
        intent.putExtra("order_id", "9004");
        intent.putExtra("pay_type", "O");
        FragmentActivity result = (FragmentActivity) AppRunner.launch(PayResultActivity.class, intent);
        assertTrue(AppRunner.texts(result).containsAll(java.util.Arrays.asList("￥2999.0", "领取礼品", "支付抽大奖")));

        Ui.tap(result, "领取礼品");
        View picker = Ui.dialog(result);
        Ui.tap(picker, "北欧抱枕");
        Ui.tap(picker, "香薰蜡烛");
        Ui.tap(picker, "平台通用券30元");
        Ui.tap(picker, picker.getContext().getString(R.string.lbl_confirm_gift));
        // Confirming the choice shows the gift code in a plain dialog.
        assertTrue(Ui.find(Ui.lastDialog(), "礼品码:G9004611") != null);
        JsonObject promotion = Ui.record("orders", "order_id", "9004").getAsJsonObject("promotion");
        // The order's promotion records the claim: can drops to 0, and two gifts are stored for
        // the three items tapped.
        assertEquals(0, promotion.get("can").getAsInt());
        assertEquals(2, promotion.getAsJsonArray("gift").size());

        ShadowDialog.getLatestDialog().dismiss();
        // Once the dialog is closed and settled, the button offers to view the gifts, since they
        // can no longer be claimed.
        AppRunner.settle();
        assertTrue(AppRunner.texts(result).contains("查看礼品"));
        Ui.tap(result, "支付抽大奖");
        Activity lottery = AppRunner.next();
        assertTrue(lottery instanceof InfoActivity);
        // The lottery opens in the in-app web screen at the local test host's lottery page.
        assertEquals("http://127.0.0.1:8089/lottery/index.html", lottery.getIntent().getStringExtra("url"));
    }
}
