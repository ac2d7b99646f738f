/*
 * Walks through the goods screens against the test server's store after a login: the detail page
 * and its sub-screens, the SKU sheet, the cart and follow buttons, the comment lists and the combo
 * list. Helpers open a product, tap a view and take the screen it starts, and read the logged-in
 * user's record in the store. Most assertions therefore check both the shown texts and what the
 * server now holds for that user. Advancing 100 ms after each opening lets the screen load before
 * its texts are read.
 */
package com.zenvidex.chaojiwan.browse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.market.GoodsCommentListActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsCouponListActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailHistoryViewActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailParamsActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailServicesActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailSkuItemActivity;
import com.zenvidex.chaojiwan.activity.shopcar.BillConfirmActivity;
import com.zenvidex.chaojiwan.fragment.goods.CommentListFragment;
import com.zenvidex.chaojiwan.model.market.MarketProductDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.zenvidex.chaojiwan.browse.MallBrowseTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods detail, SKU sheet, add to cart, follow, comments, combos. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
    /**
     * Value from AppRunner.login(), put into every intent that opens a goods screen.
     */
    private String sc;

    @Before
    public void setUp() throws Exception {
        sc = AppRunner.login();
    }

    private GoodsDetailActivity open(String skuId) {
        GoodsDetailActivity detail = AppRunner.launch(GoodsDetailActivity.class,
                GoodsDetailActivity.createIntent(RuntimeEnvironment.getApplication(), skuId, sc));
        // Advancing 100 ms lets the detail load before callers read it.
        AppRunner.advance(100);
        return detail;
    }

    private static Activity tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The started activity is taken before time is advanced, so the advance lets that new
        // screen load.
        Activity next = AppRunner.next();
        AppRunner.advance(100);
        return next;
    }

    private static JsonObject user() {
        // The logged-in user's record in the server store, from which cart, view_log and
        // focus_prod are read.
        return AppRunner.server().store().user(AppRunner.PHONE);
    }

    private static int cartQuantity(String skuId) {
        // Returns the quantity of the first cart line with this sku id, or 0 when no line has it.
        for (com.google.gson.JsonElement line : user().getAsJsonArray("cart")) {
            if (skuId.equals(line.getAsJsonObject().get("sku_id").getAsString())) {
                return line.getAsJsonObject().get("quantity").getAsInt();
            }
        }
        return 0;
    }

    @Test
    public void detailShowsGoodsHistoryParamsAndServices() {
        GoodsDetailActivity detail = open("5001");
        assertTrue(AppRunner.texts(detail).containsAll(Arrays.asList("北欧布艺沙发", "2999", "已选     灰色  三人位  1套",
                "木语家居", "评价(3)", "坐感很舒服，做工细致", "正品保障")));
        // Opening a product puts its sku id first in the user's view log.
        assertEquals("5001", user().getAsJsonArray("view_log").get(0).getAsString());

        // Each tap opens a sub-screen whose texts come from this product's data.
        Activity history = tap(detail, R.id.right_review);
        assertTrue(history instanceof GoodsDetailHistoryViewActivity);
        assertTrue(AppRunner.texts(history).containsAll(Arrays.asList("浏览足迹", "北欧布艺沙发", "天然乳胶床垫")));

        Activity params = tap(detail, R.id.goods_detail_params);
        assertTrue(params instanceof GoodsDetailParamsActivity);
        assertTrue(AppRunner.texts(params).containsAll(Arrays.asList("面料", "棉麻")));

        Activity services = tap(detail, R.id.goods_detail_header_view);
        assertTrue(services instanceof GoodsDetailServicesActivity);
        assertTrue(AppRunner.texts(services).containsAll(Arrays.asList("7天无理由", "签收7天内可退")));
    }

    @Test
    public void skuSheetPicksSpecAndQuantityWithinLimit() {
        GoodsDetailActivity detail = open("5001");
        GoodsDetailSkuItemActivity sheet = (GoodsDetailSkuItemActivity) tap(detail, R.id.goods_detail_select);
        ((ViewGroup) sheet.findViewById(R.id.product_detail_sku_params_1)).getChildAt(1).performClick();   // 米白
        // Picking the second value of the first spec row selects SKU 5002 at 3299 with a limit of
        // 2.
        assertTrue(AppRunner.texts(sheet).containsAll(Arrays.asList("￥3299", "商品编号：5002", "限购:2套")));

        // The quantity starts at 1 and the first add raises it to 2. The second would reach 3,
        // over the limit, so it is refused with a toast and the count stays 2.
        sheet.findViewById(R.id.product_detail_sku_num_add_btn).performClick();
        sheet.findViewById(R.id.product_detail_sku_num_add_btn).performClick();
        assertEquals("此规格限购2套", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((TextView) sheet.findViewById(R.id.product_detail_sku_num_view)).getText().toString());

        sheet.findViewById(R.id.product_detail_sku_buy).performClick();
        AppRunner.settle();
        // Buying from the sheet puts both pieces of 5002 into the server cart and closes the
        // sheet.
        assertEquals(2, cartQuantity("5002"));
        assertTrue(sheet.isFinishing());
        // The sheet's result code and intent are handed to the detail through receiveResult.
        shadowOf(detail).receiveResult(sheet.getIntent(), shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        AppRunner.advance(100);
        // The detail then shows the chosen SKU's price and spec.
        assertTrue(AppRunner.texts(detail).containsAll(Arrays.asList("3299", "已选     米白  三人位  1套")));

        // a sheet opened with a sku id that no SKU has refuses to buy
        sheet = AppRunner.launch(GoodsDetailSkuItemActivity.class, GoodsDetailSkuItemActivity.createIntent(
                RuntimeEnvironment.getApplication(), "9999", (MarketProductDetail) sheet.getIntent().getSerializableExtra("detail"), sc));
        // 9999 matches no SKU in the detail passed along, so buying is refused with the no-stock
        // toast.
        sheet.findViewById(R.id.product_detail_sku_buy).performClick();
        assertEquals("暂无库存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToCartChangesTheServersCart() {
        GoodsDetailActivity detail = open("5001");
        detail.findViewById(R.id.goods_detail_btn_addcar).performClick();
        AppRunner.settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, cartQuantity("5001"));
    }

    @Test
    public void cartRefusalsAndFlashSale() {
        // The cart is seeded with 2 of 5002, already at its limit of 2, so a further add is
        // refused and the quantity stays 2.
        JsonObject line = new JsonObject();
        line.addProperty("sku_id", "5002");
        line.addProperty("quantity", 2);
        user().getAsJsonArray("cart").add(line);
        GoodsDetailActivity detail = open("5002");
        detail.findViewById(R.id.goods_detail_btn_addcar).performClick();
        AppRunner.settle();
        assertEquals("该商品限购2件", ShadowToast.getTextOfLatestToast());
        assertEquals(2, cartQuantity("5002"));

        detail = open("5009");   // sold out
        View add = detail.findViewById(R.id.goods_detail_btn_addcar);
        // A sold-out product relabels the add button and disables it.
        assertEquals("已售罄", ((TextView) add).getText().toString());
        assertFalse(add.isEnabled());

        detail = open("5005");   // flash sale goes straight to the order
        add = detail.findViewById(R.id.goods_detail_btn_addcar);
        assertEquals("立即抢购", ((TextView) add).getText().toString());
        add.performClick();
        // The flash-sale button goes straight to order confirmation and leaves the cart untouched.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BillConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, cartQuantity("5005"));
    }

    @Test
    public void followAndUnfollowChangeTheServersFocusList() {
        GoodsDetailActivity detail = open("5001");
        TextView follow = detail.findViewById(R.id.goods_detail_btn_follow);
        follow.performClick();
        AppRunner.settle();
        JsonArray focus = user().getAsJsonArray("focus_prod");
        // Matching the quoted string checks for the element "5001" itself, so an id such as 50012
        // would not count.
        assertTrue(focus.toString().contains("\"5001\""));
        assertEquals("取消关注", follow.getText().toString());

        // A second tap unfollows, removing the id and restoring the label.
        follow.performClick();
        AppRunner.settle();
        assertFalse(user().getAsJsonArray("focus_prod").toString().contains("\"5001\""));
        assertEquals("关注", follow.getText().toString());
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
    }

    private static View commentPage(GoodsCommentListActivity list, String type) {
        // Finds the comment page whose type argument matches: "" is all comments and "B" the bad
        // ones. A missing page fails the test.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentListFragment && type.equals(f.getArguments().getString("type"))) return f.getView();
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void commentsByType() {
        GoodsCommentListActivity list = (GoodsCommentListActivity) tap(open("5001"), R.id.goods_detail_comment_all);
        List<String> texts = AppRunner.texts(list);
        // Each tab label holds the name and the count on two lines, so the match includes the
        // newline.
        assertTrue(texts.containsAll(Arrays.asList("全部评价\n3", "好评\n1", "中评\n1", "差评\n1", "有图\n1")));
        assertTrue(texts(commentPage(list, "")).containsAll(Arrays.asList("坐感很舒服，做工细致", "颜色比图片略深")));
        // The bad page shows that commenter's masked phone and text, and none of the other
        // comments.
        List<String> bad = texts(commentPage(list, "B"));
        assertTrue(bad.containsAll(Arrays.asList("137****8888", "送货晚了两天")));
        assertFalse(bad.contains("坐感很舒服，做工细致"));

        // a product without comments shows the empty view
        list = AppRunner.launch(GoodsCommentListActivity.class,
                GoodsCommentListActivity.createIntent(RuntimeEnvironment.getApplication(), "2002", sc));
        AppRunner.advance(100);
        // Product 2002 has no comments, so the all page shows its empty view.
        assertTrue(commentPage(list, "").findViewById(R.id.empty).isShown());
    }

    @Test
    public void commentsLoadTheNextPageAtTheEnd() {
        for (int i = 0; i < 11; i++) {   // 12 comments of goods 2005: pages of 10
            // Copies the entry at index 3 eleven times with new content. deepCopy keeps the stored
            // original unchanged when content is set.
            JsonObject c = AppRunner.server().store().list("comments").get(3).getAsJsonObject().deepCopy();
            c.addProperty("content", "评价" + i);
            AppRunner.server().store().list("comments").add(c);
        }
        GoodsCommentListActivity list = AppRunner.launch(GoodsCommentListActivity.class,
                GoodsCommentListActivity.createIntent(RuntimeEnvironment.getApplication(), "2005", sc));
        AppRunner.advance(100);
        ListView rows = commentPage(list, "").findViewById(R.id.drop_down_list);
        // Footer rows are excluded so only comments are counted, and the first page has 10.
        assertEquals(10, rows.getCount() - rows.getFooterViewsCount());
        rows.smoothScrollToPosition(rows.getCount() - 1);
        // Scrolling to the last row and advancing 2 s loads the next page, adding the remaining 2
        // for 12 in all.
        AppRunner.advance(2000);
        assertEquals(12, rows.getCount() - rows.getFooterViewsCount());
    }

    @Test
    public void combosListTheirGoodsAndBuyOne() {
        Activity combos = tap(open("5001"), R.id.goods_detail_coupon_detail);
        assertTrue(combos instanceof GoodsCouponListActivity);
        // The combo lists its goods with the total and the saving.
        assertTrue(AppRunner.texts(combos).containsAll(Arrays.asList("套餐一", "北欧布艺沙发", "白橡木茶几",
                "合计：￥3698", "优惠：￥200")));

        combos.findViewById(R.id.coupon_goods_buy_btn).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BillConfirmActivity.class.getName(), next.getComponent().getClassName());
        // Buying a combo opens order confirmation with the combo's prepare id and the COMBO bill
        // type.
        assertEquals("7001", next.getStringExtra("prepare_id"));
        assertEquals("COMBO", next.getStringExtra("bill_type"));
    }
}
