package com.zenvidex.chaojiwan.expo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.expo.ExpoBuyTicketsActivity;
import com.zenvidex.chaojiwan.activity.expo.ExpoDetailActivity;
import com.zenvidex.chaojiwan.activity.expo.ExpoInputActivity;
import com.zenvidex.chaojiwan.activity.expo.ExpoTicketCardActivity;
import com.zenvidex.chaojiwan.activity.expo.SelectBrandActivity;
import com.zenvidex.chaojiwan.activity.shopcar.PayActivity;
import com.zenvidex.chaojiwan.model.expo.ExpoDetail;
import com.zenvidex.chaojiwan.model.user.Address;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up for an expo and get the ticket, bind a ticket code. */
public class TicketTest extends ExpoBase {

    /** The user's sign-up for an expo as the server keeps it, or null. */
    private JsonObject signup(String expoId) {
        // Scans the signups array of the user stored under AppRunner.PHONE and returns the first
        // entry whose expo_id matches. Each call reads the store anew, so it sees writes made
        // since the previous call.
        for (JsonElement e : AppRunner.server().store().user(AppRunner.PHONE).getAsJsonArray("signups")) {
            if (expoId.equals(e.getAsJsonObject().get("expo_id").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Picks the user's first address through the address list, as the user would. */
    private void pickAddress(ExpoBuyTicketsActivity buy) {
        // The get button opens the address list, and the first row is the address whose
        // shipping_id 6001 later checks expect.
        tap(buy, R.id.expo_buy_get_btn);
        Activity addresses = AppRunner.next();
        ListView list = addresses.findViewById(R.id.address_list_listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The result does not come back on its own, so the address screen's result code and intent
        // are handed to buy against the request it started.
        shadowOf(buy).receiveResult(shadowOf(buy).getNextStartedActivityForResult().intent,
                shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
    }

    /**
     * A ticket payment is a PayActivity intent with pay_type T whose order_id is the expo id
     * itself.
     */
    private static void assertPaysTicket(Intent pay, String price, String expoId) {
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("T", pay.getStringExtra("pay_type"));
        assertEquals(price, pay.getStringExtra("total_price"));
        assertEquals(expoId, pay.getStringExtra("order_id"));
    }

    @Test
    public void signUpFromTheDetailOfAnExpoWithoutCodesChoosesABrandThenPays() {
        ExpoDetailActivity detail = AppRunner.launch(ExpoDetailActivity.class, ExpoDetailActivity.createIntent(app, "3002", sc));
        tap(detail, R.id.activity_expo_detail_present);
        // Tapping the present button on expo 3002 must start no screen.
        assertNull(started());
        tap(detail, R.id.activity_expo_detail_buy);
        ExpoBuyTicketsActivity buy = (ExpoBuyTicketsActivity) AppRunner.next();
        shows(buy, "家博会报名", "购买VIP门票");
        // Buying before an address is picked only shows a toast.
        tap(buy, R.id.activity_expo_buy_btn);
        assertEquals("请选择联系方式", toast());

        pickAddress(buy);
        shows(buy, "张小明", "东吴北路66号3幢201");
        tap(buy, R.id.activity_expo_buy_btn);
        Activity brands = AppRunner.next();
        assertTrue(brands instanceof SelectBrandActivity);
        shows(brands, "A", "安居建材", "M", "木语家居");
        // Committing from the title action with no brand selected is refused with a toast.
        tap(brands, R.id.core_title_action);
        assertEquals("请选择品牌", toast());
        ListView list = brands.findViewById(R.id.brand_list);
        // Position 1 is the second brand; the sign-up must store its shop_id 102 together with the
        // picked address.
        list.performItemClick(list.getChildAt(1), 1, 1);
        tap(brands, R.id.commit_brand);
        assertEquals("102", signup("3002").get("shop_id").getAsString());
        assertEquals("6001", signup("3002").get("shipping_id").getAsString());
        // The sign-up is already stored before PayActivity starts, and the brand screen finishes.
        assertPaysTicket(started(), "20", "3002");
        assertTrue(brands.isFinishing());
    }

    @Test
    public void skippingTheBrandBeforeTheListLoadsStillSignsUp() {
        ExpoDetail detail = new ExpoDetail();
        detail.expo_id = "3001";
        Address.AddressBean address = new Address.AddressBean();
        address.shipping_id = "6001";
        // Built directly from a minimal ExpoDetail and an address holding only shipping_id, so no
        // earlier screen is needed.
        Intent open = SelectBrandActivity.createIntent(app, detail, address, "", "", sc);
        SelectBrandActivity brands;
        // the server answers nothing while its store is held, so the brand list is still loading
        synchronized (AppRunner.server().store()) {
            brands = Robolectric.buildActivity(SelectBrandActivity.class, open).setup().get();
            brands.findViewById(R.id.core_title_action).performClick();
        }
        // After the lock is released, settling lets the held requests finish: the sign-up is
        // stored with an empty shop_id and the ticket card opens.
        AppRunner.settle();
        assertEquals("", signup("3001").get("shop_id").getAsString());
        assertEquals(ExpoTicketCardActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(brands.isFinishing());
    }

    @Test
    public void signUpFromTicketCodeIdsKeepsTheShopAndGuideAndPaysForTheTicket() {
        ExpoBuyTicketsActivity buy = AppRunner.launch(ExpoBuyTicketsActivity.class,
                ExpoBuyTicketsActivity.createIntentFromIds(app, "3002", "102", "1201", "code", sc));
        // Shop and guide come from the ids 102 and 1201 in the intent, so no brand screen is
        // involved.
        shows(buy, "安居建材", "导购： 赵倩", "购买VIP门票");
        pickAddress(buy);
        tap(buy, R.id.activity_expo_buy_btn);
        assertEquals("1201", signup("3002").get("sales_id").getAsString());
        Intent payIntent = started();
        assertPaysTicket(payIntent, "20", "3002");
        // The scan layout stays hidden until payment.
        assertEquals(View.GONE, buy.findViewById(R.id.expo_scan_layout).getVisibility());

        // Paying through a PayActivity built from the captured intent updates the buy screen that
        // is still open: ticket_vip becomes 1, the scan layout shows and the buy button hides.
        tap(AppRunner.launch(PayActivity.class, payIntent), R.id.pay_cashier_pay_btn);
        assertEquals("支付成功", toast());
        assertEquals("1", signup("3002").get("ticket_vip").getAsString());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.expo_scan_layout).getVisibility());
        assertEquals(View.GONE, buy.findViewById(R.id.activity_expo_buy_btn).getVisibility());
    }

    @Test
    public void ticketCardShowsTheTicketAndPaysForIt() {
        ExpoDetail detail = new ExpoDetail();
        detail.expo_id = "3002";
        detail.ticket_price = "20";
        detail.address = "苏州国际会议酒店";
        detail.begin_time = "1700000000";
        detail.end_time = "1924963200";
        Activity card = AppRunner.launch(ExpoTicketCardActivity.class, ExpoTicketCardActivity.createIntent(app, detail, sc));
        shows(card, "报名信息", "苏州国际会议酒店");
        tap(card, R.id.expo_ticket_card_get_btn);
        // The card starts payment for a result, using the price and id of the ExpoDetail built
        // above, and then finishes itself.
        assertPaysTicket(shadowOf(card).getNextStartedActivityForResult().intent, "20", "3002");
        assertTrue(card.isFinishing());
    }

    /**
     * Types the code, taps confirm and returns the same screen, so a test can enter another code
     * on it.
     */
    private ExpoInputActivity input(ExpoInputActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.activity_expo_input_edit)).setText(code);
        tap(screen, R.id.activity_expo_input_sure_btn);
        return screen;
    }

    @Test
    public void bindingACodeActivatesItOnceAndOpensTheExpo() {
        Intent open = ExpoInputActivity.createIntent(app, "", "3002", "", sc);
        // The first code is refused with a toast and the screen stays open, so the second code is
        // entered on the same screen.
        ExpoInputActivity screen = input(AppRunner.launch(ExpoInputActivity.class, open), "T30010001");
        assertEquals("券码无效", toast());
        input(screen, "T30020001");
        assertEquals("激活成功", toast());
        assertEquals("T30020001", signup("3002").get("ticket_no").getAsString());
        // The accepted code is stored as ticket_no on the 3002 sign-up, the input screen finishes
        // and the expo 3002 screen opens next.
        assertTrue(screen.isFinishing());
        Activity expo = AppRunner.next();
        assertEquals("3002", expo.getIntent().getStringExtra("expo_id"));
        shows(expo, "查看门票");

        // A fresh screen given the same code is refused, so each code activates only once.
        input(AppRunner.launch(ExpoInputActivity.class, open), "T30020001");
        assertEquals("该券码已被使用", toast());
    }

    @Test
    public void bindingFromCheckoutReturnsToIt() {
        // Opened with from_bill and shop 101, the screen returns result code 5000 to its caller
        // and finishes, and the code's sign-up for expo 3001 takes shop_id 101.
        ExpoInputActivity screen = input(AppRunner.launch(ExpoInputActivity.class,
                ExpoInputActivity.createIntent(app, "from_bill", "", "101", sc)), "T30010003");
        assertEquals(5000, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals("101", signup("3001").get("shop_id").getAsString());
    }
}
