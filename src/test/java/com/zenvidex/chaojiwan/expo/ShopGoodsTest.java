/*
 * Checks the goods list screen for a shop and for an expo: its sort tabs, category panel and
 * keyword search. Each sort type has its own fragment, marked by a "type" argument. titles walks
 * that fragment's view tree and collects every title view in layout order, so the asserts read the
 * list as shown. search types a keyword, fires the search editor action, and settles so the reload
 * finishes. Each test sets list before either helper is used.
 */
package com.zenvidex.chaojiwan.expo;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.market.CategorySelectActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopStoresListActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop's or an expo's goods by category, keyword and sort. */
public class ShopGoodsTest extends ExpoBase {

    private MarketShopStoresListActivity list;

    /** The goods titles on the page of the given sort type (S, P price, A sales). */
    private List<String> titles(String type) {
        List<String> out = new ArrayList<>();
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // Fragments with no view are skipped, since they show nothing.
            if (f.getView() != null && type.equals(f.getArguments().getString("type"))) collect(f.getView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Visits each parent before its children, depth first, so titles come out top to bottom in
        // a vertical list.
        if (view.getId() == R.id.product_list_item_title) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private void search(String keyword) {
        EditText search = list.findViewById(R.id.actionbar_search_edit);
        search.setText(keyword);
        // Calling onEditorAction directly takes the same path as the keyboard's search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.settle();
    }

    @Test
    public void shopGoodsSortByPriceFilterByCategoryAndKeyword() {
        list = AppRunner.launch(MarketShopStoresListActivity.class, MarketShopStoresListActivity.createIntent(app, "101", "", sc));
        assertEquals(List.of("北欧布艺沙发", "白橡木茶几", "橡木双人床（预售）", "天然乳胶床垫"), titles("S"));
        tap(list, R.id.tabbar_mygoods_price);
        assertEquals(List.of("白橡木茶几", "天然乳胶床垫", "北欧布艺沙发", "橡木双人床（预售）"), titles("P"));
        // A second tap on the price tab reverses the order, so the item that was last now comes
        // first.
        tap(list, R.id.tabbar_mygoods_price);
        assertEquals("橡木双人床（预售）", titles("P").get(0));

        tap(list, R.id.actionbar_select);
        Activity panel = AppRunner.next();
        assertTrue(panel instanceof CategorySelectActivity);
        shows(panel, "客厅", "卧室");
        ListView cats = panel.findViewById(R.id.listview);
        // Picks the second category row. The panel finishes at once, and the list reloads only
        // after its result is passed back by hand below.
        cats.performItemClick(cats.getChildAt(1), 1, 1);
        assertTrue(panel.isFinishing());
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(panel).getResultIntent());
        AppRunner.settle();
        // Only the chosen category's goods remain, still in the price order set before.
        assertEquals(List.of("橡木双人床（预售）", "天然乳胶床垫"), titles("P"));
        search("乳胶");
        assertEquals(List.of("天然乳胶床垫"), titles("P"));
    }

    @Test
    public void expoGoodsHaveNoCategoryButtonSortBySalesAndFindNothingUnknown() {
        list = AppRunner.launch(MarketShopStoresListActivity.class, MarketShopStoresListActivity.createIntent(app, "", "3001", sc));
        // An expo's list has no category button; it is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.actionbar_select).getVisibility());
        assertEquals(List.of("北欧布艺沙发", "白橡木茶几", "橡木双人床（预售）"), titles("S"));
        tap(list, R.id.tabbar_mygoods_count);
        assertEquals(List.of("北欧布艺沙发", "白橡木茶几", "橡木双人床（预售）"), titles("A"));
        search("没有这件");
        // A keyword with no match leaves the sales page empty.
        assertTrue(titles("A").isEmpty());
    }
}
