/*
 * Robolectric tests of the user's orders: the list by status tab, the order detail, and the
 * actions cancel, confirm receipt, return and comment. detail builds the intent for
 * BillDetailActivity. tab finds the OrderFragment whose type argument matches, so a test can act
 * on one status tab of MyBillListActivity without switching pages. After each action the order's
 * status is read back from the server store with Ui.orderStatus. The screen is then checked for
 * the toast, the finishing state or the empty-list text. Some tests edit a stored order before
 * acting, to make the server refuse or to give an unpaid order a deposit.
 */
package com.zenvidex.chaojiwan.cart;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.personal.BillCommentActivity;
import com.zenvidex.chaojiwan.activity.personal.MyBillListActivity;
import com.zenvidex.chaojiwan.activity.shopcar.BillDetailActivity;
import com.zenvidex.chaojiwan.activity.shopcar.BillGoodsListActivity;
import com.zenvidex.chaojiwan.bill.fragment.OrderFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders by status, an order's detail, cancel, confirm receipt, return, comment. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    /**
     * Session from AppRunner.login, refreshed before each test.
     */
    private String sc;

    @Before
    public void setUp() throws Exception {
        sc = AppRunner.login();
    }

    /** An order's detail as the order list opens it. */
    private Activity detail(String orderId, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class);
        intent.putExtra("extra_sc", sc);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_type", type);
        return AppRunner.launch(BillDetailActivity.class, intent);
    }

    /** The order list of the given tab, opened from the personal centre. */
    private View tab(FragmentActivity list, String type) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // Tabs are told apart only by their type argument, and the first match wins. A type
            // with no fragment fails the test instead of returning null.
            if (f instanceof OrderFragment && type.equals(f.getArguments().getString("type"))) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + type);
    }

    @Test
    public void ordersAreListedByStatusAndOpenTheirDetail() {
        // The list opens on the S tab. The P tab is read below without switching, so its fragment
        // must already be in the manager.
        FragmentActivity list = AppRunner.launch(MyBillListActivity.class, MyBillListActivity.createIntent(RuntimeEnvironment.getApplication(), "S", sc));
        View unpaid = tab(list, "S");
        assertTrue(AppRunner.texts(unpaid).containsAll(Arrays.asList("木语家居", "￥899", "￥500", "立即付款")));
        // The 3980 order belongs under P and must not show among the unpaid orders.
        assertFalse(AppRunner.texts(unpaid).contains("￥3980"));
        assertTrue(AppRunner.texts(tab(list, "P")).containsAll(Arrays.asList("安居建材", "￥3980", "确认收货")));

        Ui.tapRow(unpaid, "￥899");
        Activity detail = AppRunner.next();
        assertTrue(detail instanceof BillDetailActivity);
        assertTrue(AppRunner.texts(detail).contains("订单编号 ： 9001"));
    }

    @Test
    public void detailShowsTheOrderItsGoodsAndPhotos() {
        List<String> texts = AppRunner.texts(detail("9003", "P"));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("下单店铺 ： 安居建材", "订单编号 ： 9003",
                "销售客服 ： 赵倩", "强化复合木地板", "x20", "工作日送货", "退换货", "确认收货")));
        // Order 9005 of type Q shows its mark layout with the first image visible. The second
        // image is INVISIBLE rather than GONE, so its space is kept.
        Activity quick = detail("9005", "Q");
        assertEquals(View.VISIBLE, quick.findViewById(R.id.bill_detail_mark_layout).getVisibility());
        assertEquals(View.VISIBLE, quick.findViewById(R.id.bill_detail_mark_image_1).getVisibility());
        assertEquals(View.INVISIBLE, quick.findViewById(R.id.bill_detail_mark_image_2).getVisibility());
        assertTrue(AppRunner.texts(quick).contains("已完成"));
    }

    @Test
    public void detailOffersTheGiftsAndLotteryOfAPaidOrder() {
        FragmentActivity detail = (FragmentActivity) detail("9004", "P");
        // For paid order 9004, claiming gifts adds the gift dialog fragment and also starts a
        // lottery page.
        Ui.tap(detail, "领取礼品");
        assertTrue(detail.getSupportFragmentManager().findFragmentByTag("SelectGiftDialogFragment").isAdded());
        assertEquals("http://127.0.0.1:8089/lottery/index.html", AppRunner.next().getIntent().getStringExtra("url"));
        // Order 9001 offers no gifts, so its detail shows no claim button.
        assertFalse(AppRunner.texts(detail("9001", "P")).contains("领取礼品"));
    }

    @Test
    public void unpaidOrderIsCancelledFromTheDetailAndFromTheList() {
        Activity detail = detail("9001", "P");
        Ui.tap(detail, "取消订单");
        // Ui.YES answers the confirmation alert.
        Ui.press(Ui.YES);
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("C", Ui.orderStatus("9001"));
        // A successful cancel also finishes the detail screen.
        assertTrue(detail.isFinishing());

        // Giving order 9002 a payment makes the list's cancel warn that the deposit is kept. The
        // warning is checked before it is answered.
        Ui.record("orders", "order_id", "9002").addProperty("payment", "3999");
        FragmentActivity list = AppRunner.launch(MyBillListActivity.class, MyBillListActivity.createIntent(RuntimeEnvironment.getApplication(), "S", sc));
        Ui.tap(tab(list, "S"), "取消订单");
        assertEquals("是否取消订单，已支付的定金不再退还", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Ui.press(Ui.YES);
        // Two YES presses answer both dialogs that this path shows.
        Ui.press(Ui.YES);
        assertEquals("C", Ui.orderStatus("9002"));
        // With both unpaid orders cancelled, the S tab shows its empty-list text.
        assertTrue(AppRunner.texts(tab(list, "S")).contains("您还没有相关订单"));
    }

    @Test
    public void cancelRefusedByTheServerShowsItsMessage() {
        Activity detail = detail("9001", "P");
        // The status is changed after the detail is open, so the screen still offers cancel. The
        // server refuses it, its message appears as a toast, and the screen stays open.
        Ui.record("orders", "order_id", "9001").addProperty("order_status", "P");
        Ui.tap(detail, "取消订单");
        Ui.press(Ui.YES);
        assertEquals("只有待付款的订单可以取消", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void receiptIsConfirmedFromTheDetailAndFromTheList() throws Exception {
        Activity detail = detail("9003", "P");
        Ui.tap(detail, "确认收货");
        Ui.press(Ui.YES);
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        assertEquals("F", Ui.orderStatus("9003"));

        sc = AppRunner.login();
        FragmentActivity list = AppRunner.launch(MyBillListActivity.class, MyBillListActivity.createIntent(RuntimeEnvironment.getApplication(), "P", sc));
        Ui.tap(tab(list, "P"), "确认收货");
        Ui.press(Ui.YES);
        assertEquals("F", Ui.orderStatus("9003"));
        // After the confirmation, no order is left under the P tab.
        assertTrue(AppRunner.texts(tab(list, "P")).contains("您还没有相关订单"));
    }

    @Test
    public void returnOpensTheReturnPageOfTheOrder() {
        Ui.tap(detail("9003", "P"), "退换货");
        Activity page = AppRunner.next();
        assertTrue(page instanceof InfoActivity);
        assertEquals("http://127.0.0.1:8089/returnreplace/list_order.php?order_id=9003", page.getIntent().getStringExtra("url"));

        FragmentActivity list = AppRunner.launch(MyBillListActivity.class, MyBillListActivity.createIntent(RuntimeEnvironment.getApplication(), "F", sc));
        Ui.tap(tab(list, "F"), "退换货");
        // The F tab's return action opens the return page for order 9004.
        assertEquals("http://127.0.0.1:8089/returnreplace/list_order.php?order_id=9004", AppRunner.next().getIntent().getStringExtra("url"));
    }

    @Test
    public void goodsOfAFinishedOrderAreCommented() {
        Ui.tap(detail("9004", "P"), "去评价");
        Activity goods = AppRunner.next();
        assertTrue(goods instanceof BillGoodsListActivity);
        Ui.tap(goods, "去评价");
        // The comment page is started for a result. The test launches it itself from the recorded
        // intent.
        ShadowActivity.IntentForResult request = shadowOf(goods).getNextStartedActivityForResult();
        Activity comment = AppRunner.launch(BillCommentActivity.class, request.intent);
        Ui.tap(comment, "提交");
        // Submitting with no grade is refused before anything reaches the server.
        assertEquals("请选择评价等级", ShadowToast.getTextOfLatestToast());

        Ui.tap(comment, comment.getString(R.string.lbl_comment_good_text));
        ((EditText) comment.findViewById(R.id.comment_edit)).setText("做工扎实");
        Ui.tap(comment, "提交");
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // A comment moves order 9004 to status M and appends a comment record holding the typed
        // text and grade G.
        assertEquals("M", Ui.orderStatus("9004"));
        // The newest comment is the last element of the store's comments list.
        JsonObject added = AppRunner.server().store().list("comments").get(AppRunner.server().store().list("comments").size() - 1).getAsJsonObject();
        assertEquals("做工扎实", added.get("content").getAsString());
        assertEquals("G", added.get("grade").getAsString());

        ShadowActivity done = shadowOf(comment);
        // The comment screen's result is handed back to the goods list by hand. After settling,
        // the list must mark the goods as commented.
        shadowOf(goods).receiveResult(request.intent, done.getResultCode(), done.getResultIntent());
        AppRunner.settle();
        assertTrue(AppRunner.texts(goods).contains("已评价"));
    }
}
