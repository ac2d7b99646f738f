/*
 * Checks the expo screens: the expo tab of the main screen, an expo's detail and the screens it
 * leads to, the user's signed-up expos, the lottery prizes and the ticket screen. The data comes
 * from the server store for the seeded user, and one test edits the signups there to check the
 * empty state. The ticket test sets the system brightness and the write-settings app-op first. It
 * then checks that the screen raises the brightness to full while shown and restores it on pause.
 */
package com.zenvidex.chaojiwan.expo;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.MainActivity;
import com.zenvidex.chaojiwan.activity.MapActivity;
import com.zenvidex.chaojiwan.activity.expo.ExpoDetailActivity;
import com.zenvidex.chaojiwan.activity.expo.ExpoInputActivity;
import com.zenvidex.chaojiwan.activity.expo.ExpoTicketsDetailActivity;
import com.zenvidex.chaojiwan.activity.expo.ExpoVenusActivity;
import com.zenvidex.chaojiwan.activity.expo.LotteryActivity;
import com.zenvidex.chaojiwan.activity.expo.ShowDetailActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopStoresListActivity;
import com.zenvidex.chaojiwan.activity.personal.MyExpoListActivity;
import com.zenvidex.chaojiwan.model.expo.ExpoDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse expos, an expo's detail, my expos, the lottery prizes, the ticket at full brightness. */
public class ExpoTest extends ExpoBase {

    /** The expo tab of the main screen, its list loaded. */
    private ListView expoTab() {
        MainActivity main = AppRunner.launch(MainActivity.class, null);
        ((ViewGroup) main.findViewById(R.id.home_tab)).getChildAt(1).performClick();
        AppRunner.settle();
        return main.findViewById(R.id.fragment_expo_list_listview);
    }

    /** Taps a view and returns the screen it opens. */
    private static Activity open(Activity screen, int id, Class<?> expected) {
        tap(screen, id);
        Activity next = AppRunner.next();
        // Fails with the screen actually opened when it is not of the expected class.
        assertTrue(String.valueOf(next), expected.isInstance(next));
        return next;
    }

    @Test
    public void expoTabListsTheCitysExposAndOpensOne() {
        ListView list = expoTab();
        shows((Activity) list.getContext(), "2025苏州秋季家博会", "地点：苏州国际博览中心B馆", "苏州建材VIP品鉴会");
        assertEquals(2, list.getAdapter().getCount());
        // Opening an item starts the detail screen with that expo's id.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity next = AppRunner.next();
        assertTrue(next instanceof ExpoDetailActivity);
        assertEquals("3001", next.getIntent().getStringExtra("expo_id"));
    }

    @Test
    public void anExpoWithAnActivityOpensItsWebPage() {
        // With this area, the first expo carries an activity, so tapping it opens a web page
        // rather than the detail screen.
        MyApplication.areaId = "320100";
        ListView list = expoTab();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The web screen is read from the started intents, as the app asks for it and the test
        // does not launch it.
        Intent web = started();
        assertEquals(InfoActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/activity/index.html?activity_id=9", web.getStringExtra("url"));
    }

    @Test
    public void detailShowsTheExpoAndLeadsToMapInfoVenueGoodsAndCode() {
        Activity expo = AppRunner.launch(ExpoDetailActivity.class, ExpoDetailActivity.createIntent(app, "3001", sc));
        shows(expo, "2025苏州秋季家博会", "苏州国际博览中心B馆", "1280人已报名", "查看门票");
        Activity map = open(expo, R.id.activity_expo_detail_address, MapActivity.class);
        shows(map, "家博会地址", "苏州国际博览中心B馆");
        // The map for an expo's address shows no shop name.
        assertEquals(View.GONE, map.findViewById(R.id.shop_name).getVisibility());

        Activity show = open(expo, R.id.activity_expo_detail_show, ShowDetailActivity.class);
        shows(show, "展会信息", "凭电子门票入场，现场下单享家博会专享价", "地铁1号线星湖街站");
        Activity venue = open(show, R.id.activity_expo_show_detail_show_btn, ExpoVenusActivity.class);
        // The venue screen adds one image view for the one venue image.
        assertEquals(1, ((ViewGroup) venue.findViewById(R.id.activity_expo_layout_images)).getChildCount());

        Activity goods = open(expo, R.id.activity_expo_detail_sprice, MarketShopStoresListActivity.class);
        assertEquals("3001", goods.getIntent().getStringExtra("expo_id"));
        Activity input = open(expo, R.id.activity_expo_detail_present, ExpoInputActivity.class);
        assertEquals("3001", input.getIntent().getStringExtra("expo_id"));
    }

    @Test
    public void myExposListsTheSignedUpOnesOrNothing() {
        Activity mine = AppRunner.launch(MyExpoListActivity.class, MyExpoListActivity.createIntent(app, sc));
        shows(mine, "2025苏州秋季家博会", "地点：苏州国际博览中心B馆");
        assertFalse(AppRunner.texts(mine).contains("苏州建材VIP品鉴会"));

        // Removes the only signup in the server's store, so the list reloads empty.
        AppRunner.server().store().user(AppRunner.PHONE).getAsJsonArray("signups").remove(0);
        mine = AppRunner.launch(MyExpoListActivity.class, MyExpoListActivity.createIntent(app, sc));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.empty_view).getVisibility());
        assertFalse(AppRunner.texts(mine).contains("2025苏州秋季家博会"));
    }

    @Test
    public void lotteryListsTheExposPrizes() {
        Intent intent = new Intent(app, LotteryActivity.class);
        shows(AppRunner.launch(LotteryActivity.class, intent.putExtra("expo_id", "3001")), "抽奖现场", "智能扫地机器人", "500元现金券", "存入钱包");
        Activity none = AppRunner.launch(LotteryActivity.class, intent.putExtra("expo_id", "3003"));
        // An expo with no prizes leaves the list with no adapter at all.
        assertNull(((ListView) none.findViewById(R.id.activity_expo_lottery_listview)).getAdapter());
    }

    /** Whether the system lets the app change system settings; the brightness is at 90, set by hand. */
    static void writeSettings(int mode) {
        Application c = RuntimeEnvironment.getApplication();
        // Starts from manual brightness at 90, so the test can see both the raise and the restore.
        Settings.System.putInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 90);
        // Sets whether the app holds the write-settings app-op. MODE_ERRORED refuses it and
        // MODE_ALLOWED grants it.
        shadowOf(c.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), c.getPackageName(), mode);
    }

    static int brightness() {
        // Returns −1 if the setting is missing.
        return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    @Test
    public void ticketShowsAtFullBrightnessWhileOnScreen() {
        ExpoDetail ticket = new ExpoDetail();
        ticket.begin_time = "1700000000";
        ticket.end_time = "1924963200";
        ticket.address = "苏州国际博览中心B馆";
        Intent intent = new Intent(app, ExpoTicketsDetailActivity.class).putExtra("expo_detail", ticket);
        writeSettings(AppOpsManager.MODE_ERRORED);
        Activity denied = AppRunner.launch(ExpoTicketsDetailActivity.class, intent);
        // Without the right to write settings, the screen sends the user to the write-settings
        // page.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started().getAction());
        // The window's brightness stays below zero, meaning it follows the system value, so
        // nothing was raised.
        assertTrue(denied.getWindow().getAttributes().screenBrightness < 0);

        writeSettings(AppOpsManager.MODE_ALLOWED);
        // Builds the screen directly so the test keeps its controller and can pause it later.
        ActivityController<ExpoTicketsDetailActivity> shown = Robolectric.buildActivity(ExpoTicketsDetailActivity.class, intent).setup();
        shows(shown.get(), "报名信息", "苏州国际博览中心B馆");
        // While shown, both the window and the system setting are at full: 1.0 and 255.
        assertEquals(1f, shown.get().getWindow().getAttributes().screenBrightness, 0.001);
        assertEquals(255, brightness());
        shown.pause();
        // Pausing restores the system brightness the test set, 90.
        assertEquals(90, brightness());
    }
}
