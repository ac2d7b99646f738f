/*
 * Tests for the followed-goods-and-shops screen and the browsing history, both pager screens with
 * goods on tab 0 and shops on tab 1. Each test opens its screen from the me tab, switches tabs
 * with tab(), and taps or long-presses rows of that tab's ListView. It then checks toasts, started
 * intents, and the focus_prod and focus_shop arrays in the logged-in user's record in the server
 * store. A long press unfollows on the favourites screen but does nothing to follows in the
 * history.
 */
package com.zenvidex.chaojiwan.personal;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopActivity;
import com.zenvidex.chaojiwan.activity.personal.MyFollowListActivity;
import com.zenvidex.chaojiwan.activity.personal.MyHistoryListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites (followed goods and shops) and browsing history. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * If viewed is not null, it is appended to the user's view_log after MeTab.open has logged in
     * and before the entry is clicked. That way the screen the click opens loads with the extra
     * id.
     */
    private FragmentActivity open(int entry, String viewed) throws Exception {
        View me = MeTab.open().findViewById(entry);
        if (viewed != null) {
            AppRunner.server().store().user(AppRunner.PHONE).getAsJsonArray("view_log").add(viewed);
        }
        me.performClick();
        return (FragmentActivity) AppRunner.next();
    }

    /** The list of the given tab (0 goods, 1 shops). */
    private ListView tab(FragmentActivity screen, int index) {
        ((ViewPager) screen.findViewById(R.id.tabBar_common_newlist_vp)).setCurrentItem(index);
        AppRunner.settle();
        // Takes the fragment at the same index as the tab, so this only reads the right list while
        // getFragments() keeps tab order.
        return screen.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.listView);
    }

    /**
     * Calls the long-click listener directly with a freshly built row view, because the list may
     * have no laid-out child at that position. The id is passed equal to the position.
     */
    private void longPress(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        AppRunner.settle();
    }

    /**
     * Returns the field as JSON text, so the checks compare against serialized arrays such as
     * "[]".
     */
    private String focus(String key) {
        return AppRunner.server().store().user(AppRunner.PHONE).get(key).toString();
    }

    @Test
    public void favouritesOpenAndUnfollowGoodsAndShops() throws Exception {
        FragmentActivity follow = open(R.id.personal_my_focus, null);
        assertTrue(follow instanceof MyFollowListActivity);
        List<String> texts = AppRunner.texts(follow);
        assertTrue(texts.toString(), texts.containsAll(List.of("商品", "店铺", "白橡木茶几", "￥899")));

        ListView goods = tab(follow, 0);
        // Goes through the list's item-click listener with position 0 and id 0; the tap must start
        // GoodsDetailActivity.
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        longPress(goods, 0);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        // The unfollow reaches the store, leaving focus_prod as an empty array, and the adapter
        // drops the row as well.
        assertEquals("[]", focus("focus_prod"));
        assertEquals(0, goods.getAdapter().getCount());

        ListView shops = tab(follow, 1);
        assertTrue(AppRunner.texts(follow).contains("安居建材"));
        shops.performItemClick(shops.getChildAt(0), 0, 0);
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketShopActivity.class.getName(), shop.getComponent().getClassName());
        // The only followed shop is 102, and tapping its row passes that id as shop_id.
        assertEquals("102", shop.getStringExtra("shop_id"));
        longPress(shops, 0);
        assertEquals("[]", focus("focus_shop"));
        assertEquals(0, shops.getAdapter().getCount());
    }

    @Test
    public void historyListsViewedGoodsAndKeepsThemOnLongPress() throws Exception {
        // Adding "5003" to view_log makes the goods tab list three viewed goods.
        FragmentActivity history = open(R.id.personal_my_review, "5003");
        assertTrue(history instanceof MyHistoryListActivity);
        List<String> texts = AppRunner.texts(history);
        assertTrue(texts.toString(), texts.containsAll(List.of("浏览记录", "天然乳胶床垫", "北欧布艺沙发", "白橡木茶几")));

        // a long press in the history is no unfollow, even for goods that are also followed
        ListView goods = tab(history, 0);
        // Row 2 is the last of the three goods. Afterwards focus_prod must still hold its single
        // entry and the row count must stay at 3.
        longPress(goods, 2);
        assertEquals("[\"5003\"]", focus("focus_prod"));
        assertEquals(3, goods.getAdapter().getCount());
        // no shops viewed: the history wording of the empty view
        assertTrue(AppRunner.texts(history).toString(), AppRunner.texts(history).contains("您还没有相关记录"));
    }
}
