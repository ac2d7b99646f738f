/*
 * Robolectric tests of the cart screen. setUp logs in and opens ShopCarActivity, then each test
 * taps rows or buttons through the Ui helpers. It checks the total, the toast, the next activity,
 * or the user's cart record in the server store. Row actions go through tapInRow, which finds a
 * view by goods name and view id and settles after the click, so the server call and redraw are
 * done before anything is asserted.
 */
package com.zenvidex.chaojiwan.cart;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.shopcar.BillConfirmActivity;
import com.zenvidex.chaojiwan.activity.shopcar.ShopCarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** View and edit the cart. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * Cart screen opened anew before each test; every helper reads from it.
     */
    private Activity cart;

    @Before
    public void setUp() throws Exception {
        String sc = AppRunner.login();
        cart = AppRunner.launch(ShopCarActivity.class, ShopCarActivity.createIntent(RuntimeEnvironment.getApplication(), sc));
    }

    /**
     * Total as displayed, formatted with one decimal place, for example ￥2999.0.
     */
    private String total() {
        return Ui.text(cart, R.id.fragment_car_total_price);
    }

    private void tapInRow(String goods, int id) {
        Ui.inRow(cart, goods, id).performClick();
        AppRunner.settle();
    }

    /**
     * Reads an array from the logged-in user's record in the fake server, such as cart or
     * focus_prod.
     */
    private JsonArray store(String key) {
        return Ui.user().getAsJsonArray(key);
    }

    @Test
    public void selectAndChangeQuantityThenCheckOut() {
        assertTrue(AppRunner.texts(cart).containsAll(java.util.Arrays.asList("木语家居", "北欧布艺沙发", "￥2999", "强化复合木地板", "30")));
        // Nothing is selected before this tap, so selecting one sofa at 2999 makes the total
        // 2999.0.
        tapInRow("北欧布艺沙发", R.id.car_list_item_goods_checkbox);
        assertEquals("￥2999.0", total());

        // Raising the quantity to 2 makes the total 2 × 2999 = 5998.0.
        tapInRow("北欧布艺沙发", R.id.car_list_item_goods_num_add);
        assertEquals("2", ((TextView) Ui.inRow(cart, "北欧布艺沙发", R.id.car_list_item_goods_num_view)).getText().toString());
        assertEquals("+", ((TextView) Ui.inRow(cart, "北欧布艺沙发", R.id.car_list_item_goods_num_add)).getText().toString());
        assertEquals("￥5998.0", total());
        tapInRow("北欧布艺沙发", R.id.car_list_item_goods_num_del);
        // Two decreases from 2 stop at 1, so the second press leaves the quantity at its minimum
        // and the total returns to 2999.0.
        tapInRow("北欧布艺沙发", R.id.car_list_item_goods_num_del);
        assertEquals("-", ((TextView) Ui.inRow(cart, "北欧布艺沙发", R.id.car_list_item_goods_num_del)).getText().toString());
        assertEquals("1", ((TextView) Ui.inRow(cart, "北欧布艺沙发", R.id.car_list_item_goods_num_view)).getText().toString());
        assertEquals("￥2999.0", total());

        Ui.tap(cart, "结算");
        assertTrue(AppRunner.next() instanceof BillConfirmActivity);
    }

    @Test
    public void deleteSelected() {
        // Edit mode offers the delete and move actions used below.
        Ui.tap(cart, "编辑");
        tapInRow("北欧布艺沙发", R.id.car_list_item_goods_checkbox);
        Ui.tap(cart, "删除");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The user's stored cart keeps exactly one entry after the selected sofa is deleted.
        assertEquals(1, store("cart").size());
        assertFalse(AppRunner.texts(cart).contains("北欧布艺沙发"));
    }

    @Test
    public void moveToFavourites() {
        Ui.tap(cart, "编辑");
        tapInRow("强化复合木地板", R.id.car_list_item_goods_checkbox);
        Ui.tap(cart, "移入关注");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Only the sofa entry, sku 5001 with quantity 1, is left in the cart, and the floorboard's
        // sku 5006 is added to the followed goods.
        assertEquals("[{\"sku_id\":\"5001\",\"quantity\":1}]", store("cart").toString());
        assertTrue(store("focus_prod").toString().contains("5006"));
        assertFalse(AppRunner.texts(cart).contains("强化复合木地板"));
    }

    @Test
    public void checkOutWithNothingSelectedIsRefused() {
        // With nothing selected, checkout shows a toast and starts no activity at all.
        Ui.tap(cart, "结算");
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppRunner.next());
    }
}
