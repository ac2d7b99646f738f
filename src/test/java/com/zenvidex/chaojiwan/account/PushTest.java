/*
 * Robolectric tests for push notifications and for how MainActivity routes a launch intent. Each
 * test logs in through AppRunner first. push() then launches the splash, hands a JSON payload to
 * PushManager, lets queued work run and returns the notification posted under the given id;
 * tapIntent() reads the intent that notification would start. The target of that intent depends on
 * the running task list faked through the ActivityManager shadow: with none, taps go through
 * LoadingActivity, and with MainActivity on top they go straight to MainActivity with type, id and
 * extra_sc extras.
 */
package com.zenvidex.chaojiwan.account;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.LoadingActivity;
import com.zenvidex.chaojiwan.activity.MainActivity;
import com.zenvidex.chaojiwan.activity.expo.ExpoDetailActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopActivity;
import com.zenvidex.chaojiwan.activity.personal.NotifyListActivity;
import com.zenvidex.chaojiwan.activity.personal.ServiceCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message becomes a notification; a launch intent with type and id opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Holds the value AppRunner.login() returned in setUp; routed intents must carry it back as
     * their extra_sc extra.
     */
    private String sc;
    private Context app;

    @Before
    public void setUp() throws Exception {
        sc = AppRunner.login();
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the app as the launcher does (it registers the push service), then a push arrives. */
    private Notification push(String json, int id) {
        AppRunner.launch(LoadingActivity.class, null);
        // The payload goes in as UTF-8 bytes so the Chinese title and text arrive intact, and
        // deliverPayload has to report success.
        assertTrue(PushManager.deliverPayload(app, "task1", "msg1", json.getBytes(StandardCharsets.UTF_8)));
        // Settling runs the work the delivery queued, so the feedback and the notification exist
        // before they are checked.
        AppRunner.settle();
        // The app must have reported feedback for this task and message id pair.
        assertTrue(PushManager.getFeedbacks().contains("task1:msg1:90001"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The caller passes the id under which the app is expected to post this message.
        Notification n = shadowOf(manager).getNotification(id);
        // Android 8+ shows a notification only on a channel that exists
        assertTrue(n.getChannelId() != null && manager.getNotificationChannel(n.getChannelId()) != null);
        return n;
    }

    private static Intent tapIntent(Notification n) {
        // The PendingIntent's saved Intent is what a tap on the notification would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void pushInBackgroundOpensItsScreenThroughTheSplash() {
        Notification n = push("{\"msg\":\"E|3001\",\"title\":\"家博会开幕\",\"desc\":\"本周六开幕\",\"sc\":\"\"}", 1);
        assertEquals("家博会开幕", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("本周六开幕", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = tapIntent(n);
        assertEquals(LoadingActivity.class.getName(), tap.getComponent().getClassName());

        // Clears the activities started by push()'s own splash launch, so AppRunner.next() returns
        // the one this second splash starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppRunner.launch(LoadingActivity.class, tap);
        AppRunner.settle();
        // Moves the clock far enough for the splash to finish its wait and start MainActivity.
        AppRunner.advance(3500);
        MainActivity main = (MainActivity) AppRunner.next();
        // the splash logged in again with the saved password, sent in the form and not in the URL
        assertFalse(AppRunner.server().lastQuery("login.php").contains("pass="));
        assertEquals("E", main.getIntent().getStringExtra("type"));
        // MainActivity passes the tap's type E on to ExpoDetailActivity, and the id 3001 arrives
        // there as expo_id.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ExpoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3001", detail.getStringExtra("expo_id"));
    }

    @Test
    public void pushInForegroundOpensMainAndPlainPushOpensTheApp() {
        // With MainActivity on top of the faked task, the app counts as being in the foreground,
        // so taps target MainActivity directly instead of the splash.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        task.baseActivity = new ComponentName(app, LoadingActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Notification goods = push("{\"msg\":\"I|5001\",\"title\":\"降价\",\"desc\":\"沙发降价\",\"sc\":\"" + sc + "\"}", 4);
        Notification expo = push("{\"msg\":\"E|3002\",\"title\":\"开幕\",\"desc\":\"家博会\",\"sc\":\"" + sc + "\"}", 6);
        // each notification keeps its own message
        assertEquals("3002", tapIntent(expo).getStringExtra("id"));
        // Reading the goods intent only after the expo push is posted shows that the later push
        // left its extras alone.
        Intent tap = tapIntent(goods);
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("5001", tap.getStringExtra("id"));
        assertEquals(sc, tap.getStringExtra("extra_sc"));
        // a type with no id
        tap = tapIntent(push("{\"msg\":\"M\",\"title\":\"消息\",\"desc\":\"新消息\",\"sc\":\"" + sc + "\"}", 8));
        assertEquals("M", tap.getStringExtra("type"));
        // A msg with no separator yields an empty id, not null.
        assertEquals("", tap.getStringExtra("id"));

        // With no running tasks the app counts as being in the background again, and a payload
        // without msg or sc then opens the splash.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        tap = tapIntent(push("{\"title\":\"通知\",\"desc\":\"欢迎\"}", 2));
        assertEquals(LoadingActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void launchIntentTypesOpenTheirScreens() {
        String[][] cases = {{"I", "5001", GoodsDetailActivity.class.getName()}, {"S", "101", MarketShopActivity.class.getName()},
                {"W", "http://127.0.0.1:8089/community/topic1.html", InfoActivity.class.getName()},
                {"M", "", NotifyListActivity.class.getName()}, {"C", "", ServiceCenterActivity.class.getName()}};
        for (String[] c : cases) {
            // Each row pairs a type and id with the screen that MainActivity must start from
            // getDetailIntent, passing sc along.
            MainActivity main = AppRunner.launch(MainActivity.class, MainActivity.getDetailIntent(app, c[0], c[1], sc));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(c[2], next.getComponent().getClassName());
            assertEquals(sc, next.getStringExtra("extra_sc"));
            // Started activities queue on the application, so clearing them keeps the next row
            // from reading this row's start.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        }
    }
}
