/*
 * Robolectric tests for browsing the mall: the category screen with its brands, keyword search
 * into a shops and goods list with price sorting and an empty result, and the clearance screen.
 * Three static helpers work together here. texts collects visible text from one view tree, page
 * picks the nth fragment of a class from an activity's fragment manager, and tapRow clicks an
 * adapter row and waits for the load it starts. Tests read fragment pages through page and texts,
 * because AppRunner.texts takes a whole activity. Each test logs in first; the search test passes
 * the session in the extra_sc extra.
 */
package com.zenvidex.chaojiwan.browse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.TemaiActivity;
import com.zenvidex.chaojiwan.activity.market.CategoryActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.activity.market.MarketGoodsListActivity;
import com.zenvidex.chaojiwan.activity.market.MarketSearchActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopActivity;
import com.zenvidex.chaojiwan.fragment.goods.ProductListFragment;
import com.zenvidex.chaojiwan.fragment.goods.ShopListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Categories and brands, search goods and shops (sort, empty result), clearance. */
@RunWith(RobolectricTestRunner.class)
public class MallBrowseTest {
    /**
     * Session from AppRunner.login, refreshed before each test.
     */
    private String sc;

    @Before
    public void setUp() throws Exception {
        sc = AppRunner.login();
    }

    /** Visible texts under a view (a fragment's page). */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so GONE or INVISIBLE branches add
        // nothing. Empty TextViews are skipped too.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            // Children are walked depth first in index order, so the list follows layout order and
            // get(0) is the first text shown.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * Only fragments of the class are counted, in the fragment manager's order, and index counts
     * among those matches only. Index 1 is the second ProductListFragment, whatever other
     * fragments sit between. An index past the matches throws IndexOutOfBoundsException.
     */
    static <T extends Fragment> T page(FragmentActivity activity, Class<T> cls, int index) {
        List<T> found = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) found.add(cls.cast(f));
        return found.get(index);
    }

    static void tapRow(AdapterView<?> list, int position) {
        // The laid-out child at the position serves as the clicked view, and the position doubles
        // as the row id. So only rows already drawn can be tapped.
        list.performItemClick(list.getChildAt(position), position, position);
        // Settling and advancing makes the data loaded by the tap visible before the caller reads
        // texts.
        AppRunner.settle();
        AppRunner.advance(100);
    }

    @Test
    public void categoriesShowTheirBrandsAndOpenAShop() {
        Activity category = AppRunner.launch(CategoryActivity.class,
                CategoryActivity.createIntent(RuntimeEnvironment.getApplication(), sc));
        AppRunner.advance(100);
        List<String> texts = AppRunner.texts(category);
        assertTrue(texts.containsAll(Arrays.asList("家具", "建材", "推荐品牌", "全部品牌", "木语家居")));
        assertFalse(texts.contains("金陵红木"));   // a Nanjing shop

        // Row 1 of the left list is the second category. Its brands must replace the first
        // category's, so a brand of the first must vanish.
        tapRow((AdapterView<?>) category.findViewById(R.id.fragment_market_category_left_listView), 1);
        texts = AppRunner.texts(category);
        assertTrue(texts.contains("安居建材"));
        assertFalse(texts.contains("木语家居"));

        // The first brand cell of the new category must open shop 102, read from the application's
        // started-activity queue.
        tapRow((AdapterView<?>) category.findViewById(R.id.fragment_market_category_right_grid_view), 0);
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("102", shop.getStringExtra("shop_id"));
    }

    @Test
    public void searchListsShopsAndGoodsSortedByPrice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketSearchActivity.class);
        // The words extra supplies the keywords shown before any search. The session goes in under
        // extra_sc.
        intent.putStringArrayListExtra("words", new ArrayList<>(Arrays.asList("沙发", "地板", "床垫")));
        intent.putExtra("extra_sc", sc);
        Activity search = AppRunner.launch(MarketSearchActivity.class, intent);
        assertTrue(AppRunner.texts(search).containsAll(Arrays.asList("沙发", "地板", "床垫")));
        // Opening the search page must report exactly one search_page event to the server store.
        assertEquals(1, AppRunner.server().store().reported("search_page"));

        ((EditText) search.findViewById(R.id.activity_search_edit)).setText("木语");
        // One search both saves the keyword into the history list and starts
        // MarketGoodsListActivity.
        search.findViewById(R.id.activity_search_btn).performClick();
        assertTrue(texts(search.findViewById(R.id.activity_search_history_listview)).contains("木语"));
        MarketGoodsListActivity list = (MarketGoodsListActivity) AppRunner.next();
        AppRunner.advance(100);
        // shopNames keeps only texts ending in one of three shop suffixes. A one-element list
        // therefore means exactly one shop matched the keyword.
        assertEquals(Arrays.asList("木语家居"), shopNames(list));
        // page "P" sorts by price up, "A" by sales
        assertEquals("白橡木茶几", texts(page(list, ProductListFragment.class, 0).getView()).get(0));
        assertEquals("天然乳胶床垫", texts(page(list, ProductListFragment.class, 1).getView()).get(0));

        // The first click only moves to the price page. The second reverses the order to price
        // down, and the goods page reloads with the dearest first.
        list.findViewById(R.id.tabbar_mygoods_price).performClick();   // to the price page
        list.findViewById(R.id.tabbar_mygoods_price).performClick();   // price down
        AppRunner.settle();
        AppRunner.advance(100);
        List<String> goods = texts(page(list, ProductListFragment.class, 0).getView());
        assertEquals("橡木双人床（预售）", goods.get(0));
        // Four texts starting with the yuan sign means four goods in the sorted result.
        assertEquals(4, goods.stream().filter(t -> t.startsWith("￥")).count());

        // a search in place with no match shows the empty view
        EditText edit = list.findViewById(R.id.actionbar_search_edit);
        edit.setText("无此商品");
        // Sends IME_ACTION_SEARCH to the action bar field, as the keyboard's search key would, so
        // the list searches in place without a new activity.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.settle();
        AppRunner.advance(100);
        View emptyPage = page(list, ProductListFragment.class, 0).getView();
        assertTrue(emptyPage.findViewById(R.id.empty).isShown());
        assertFalse(texts(emptyPage).contains("白橡木茶几"));

        // the shops tab follows a new keyword
        ((ViewPager) list.findViewById(R.id.newlist_vp)).setCurrentItem(0);
        // With the shops page current, the new keyword must reach both the shops page and the
        // goods page already created.
        edit.setText("安居");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.settle();
        AppRunner.advance(100);
        assertEquals(Arrays.asList("安居建材"), shopNames(list));
        goods = texts(page(list, ProductListFragment.class, 0).getView());   // the goods tab already made follows too
        // The goods texts are the failure message, so a failing run shows what the page held.
        assertTrue(goods.toString(), goods.contains("强化复合木地板"));
    }

    private static List<String> shopNames(MarketGoodsListActivity list) {
        List<String> names = new ArrayList<>();
        ViewGroup rows = page(list, ShopListFragment.class, 0).getView().findViewById(R.id.drop_down_list);
        // Every other text in the rows, such as prices or labels, is dropped, so only shop names
        // are compared.
        for (String t : texts(rows)) if (t.endsWith("家居") || t.endsWith("建材") || t.endsWith("红木")) names.add(t);
        return names;
    }

    @Test
    public void clearanceListsGoodsPerCategory() {
        // The clearance screen starts from a bare intent with no session extra.
        Activity temai = AppRunner.launch(TemaiActivity.class, new Intent(RuntimeEnvironment.getApplication(), TemaiActivity.class));
        AppRunner.advance(100);
        List<String> texts = AppRunner.texts(temai);
        assertTrue(texts.containsAll(Arrays.asList("限时特卖", "清仓处理", "北欧布艺沙发", "天然乳胶床垫")));
        // Goods of another category must not show while the first category is selected.
        assertFalse(texts.contains("白橡木茶几"));

        // Row 1 selects the second category, whose goods replace the first's.
        tapRow((AdapterView<?>) temai.findViewById(R.id.activity_temai_category_list), 1);
        texts = AppRunner.texts(temai);
        assertTrue(texts.containsAll(Arrays.asList("白橡木茶几", "强化复合木地板")));
        assertFalse(texts.contains("北欧布艺沙发"));

        AdapterView<?> goods = temai.findViewById(R.id.drop_down_list);
        // Row 0 of the goods list must open the detail of sku 5003.
        tapRow(goods, 0);
        Activity detail = AppRunner.next();
        assertTrue(detail instanceof GoodsDetailActivity);
        assertEquals("5003", detail.getIntent().getStringExtra("sku_id"));
    }
}
