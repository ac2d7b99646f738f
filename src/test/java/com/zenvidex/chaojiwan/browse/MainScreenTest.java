/*
 * Robolectric tests that drive MainActivity against the runner's fake server. Each test logs in
 * first, launches the main screen with the session that login returns, then reads visible texts,
 * clicks tabs or views, and checks the toast, the dialog or the next started activity. Some tests
 * edit the server's stored JSON before launching, so the first load already uses the changed data.
 * The refresh test makes its edit after the first load, so only a reload can show it.
 */
package com.zenvidex.chaojiwan.browse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.MainActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopActivity;
import com.zenvidex.chaojiwan.component.GridWithTitleLayout.Item1Layout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen (tabs, double back, update check) and the home page. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Session value from AppRunner.login; it is set afresh before each test and passed into every
     * start intent.
     */
    private String sc;

    @Before
    public void setUp() throws Exception {
        sc = AppRunner.login();
    }

    /**
     * Builds the scene start intent from the session, then advances the runner by 100 so the first
     * home load has run before any assertion reads views.
     */
    private MainActivity launchMain() {
        MainActivity main = AppRunner.launch(MainActivity.class,
                MainActivity.getStartIntentWithScene(RuntimeEnvironment.getApplication(), sc));
        AppRunner.advance(100);
        return main;
    }

    @Test
    public void tabsSwitchPagesAndBackTwiceExits() {
        MainActivity main = launchMain();
        List<String> texts = AppRunner.texts(main);
        // All five bottom tab labels must be on screen after the first load.
        assertTrue(texts.containsAll(java.util.Arrays.asList("首页", "家博会", "腕友圈", "购物车", "我")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());   // server's version 599 is not newer
        ViewGroup tabs = main.findViewById(R.id.home_tab);
        ViewPager pager = main.findViewById(R.id.home_view_pager);
        // The tab child index and the pager page index are expected to match one to one, here 3
        // and then 0.
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());

        // The first back press only warns with a toast and keeps the activity. The second press
        // comes with no time advanced in between, and it finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次，退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerServerVersionAsksToUpdate() {
        // Raising the stored version to 600 before launch makes it newer than the app's, so the
        // update prompt appears during the first load instead of no dialog.
        AppRunner.server().store().obj("version").addProperty("version", "600");
        launchMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本，要立即更新吗?", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void homeShowsBlocksAndOpensBannersAndGoods() {
        // brand block grid types 1,3,1,3: every item drawn once, combo 7002 in its own row
        AppRunner.server().store().obj("home").getAsJsonArray("block").get(1).getAsJsonObject()
                .getAsJsonArray("grid").get(2).getAsJsonObject().addProperty("display_type", "1");
        MainActivity main = launchMain();
        List<String> texts = AppRunner.texts(main);
        assertTrue(texts.containsAll(java.util.Arrays.asList("限时抢购", "品牌推荐", "特卖", "苏州")));
        // Child 1 of the block layout is the second home block, the brand block. Its content view
        // holds one child per grid entry.
        ViewGroup brand = ((ViewGroup) main.findViewById(R.id.fragment_home_block_layout)).getChildAt(1)
                .findViewById(R.id.market_block_item_content);
        // Four grid entries give exactly four children, so no item is drawn twice or dropped. The
        // third one, index 2, was set to display type 1 above and must be drawn as an Item1Layout.
        assertEquals(4, brand.getChildCount());
        assertTrue(brand.getChildAt(2) instanceof Item1Layout);

        // top banner 1: content_type I, goods 5001
        ViewGroup slider = (ViewGroup) ((ViewGroup) main.findViewById(R.id.top_banner)).getChildAt(0);
        // The slider's first child is the first banner. Its click must open a goods detail
        // carrying the banner's sku.
        slider.getChildAt(0).performClick();
        Activity detail = AppRunner.next();
        assertTrue(detail instanceof GoodsDetailActivity);
        assertEquals("5001", detail.getIntent().getStringExtra("sku_id"));
        // the home bar fades alone: another screen's red title bar and button stay opaque
        assertEquals(0, main.findViewById(R.id.fragment_home_actionbar).getBackground().getAlpha());
        assertEquals(255, detail.findViewById(R.id.actionbar).getBackground().getAlpha());
        assertEquals(255, detail.findViewById(R.id.pay_per).getBackground().getAlpha());

        // ad below the grid: content_type S, shop 102
        ((ViewGroup) main.findViewById(R.id.fragment_home_ad_layout_2)).getChildAt(0).performClick();
        // The shop is read from the application's started-activity queue, checking only the target
        // class name and the shop_id extra.
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("102", shop.getStringExtra("shop_id"));

        // product grid: the six goods of Suzhou, two a row; the last is goods 2006 (sku 5008)
        ViewGroup grid = main.findViewById(R.id.fragment_home_product_layout);
        ((ViewGroup) grid.getChildAt(4)).getChildAt(2).performClick();
        // The detail intent carries the sku id, not the goods id, so 5008 is expected for goods
        // 2006.
        assertEquals("5008", AppRunner.next().getIntent().getStringExtra("sku_id"));
    }

    @Test
    public void pullToRefreshReloadsHome() {
        MainActivity main = launchMain();
        // The first block is renamed after the first load, so the new name can appear only if the
        // pull really fetches the home data again.
        JsonObject block = AppRunner.server().store().obj("home").getAsJsonArray("block").get(0).getAsJsonObject();
        block.addProperty("name", "今日特价");
        View scroll = main.findViewById(R.id.fragment_home_scrollview);
        // All three events share the down time t. The move and up come 50 and 100 ms later at y
        // 700, a 600-pixel downward drag that the scroll view must treat as pull to refresh.
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 700, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 700, 0));
        // Settling and then advancing lets the reload request and its redraw finish before texts
        // are read.
        AppRunner.settle();
        AppRunner.advance(100);
        List<String> texts = AppRunner.texts(main);
        assertTrue(texts.contains("今日特价"));
        // The old block name being gone shows the blocks were replaced, not appended.
        assertFalse(texts.contains("限时抢购"));
    }

    @Test
    public void homeOfACityNotOpenShowsServerMessage() {
        // The area id is set before launch, so the home request uses it. The server's refusal
        // message then reaches the user as a toast.
        MyApplication.areaId = "999999";
        MainActivity main = launchMain();
        assertTrue(ShadowToast.showedToast("该城市暂未开通"));
        // No blocks are added for a city the server refuses.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.fragment_home_block_layout)).getChildCount());
    }
}
