/*
 * Drives the city picker under Robolectric after a login. It opens SelectCityActivity, reads the
 * listed rows and the located-city cell, taps them, and checks the area id and name left on
 * MyApplication and which screen comes next. The located city comes from LocationClient.setFix,
 * which a test may set before opening the screen and tearDown clears. Opened from login, a pick
 * goes on to the main screen; opened without that source, it returns RESULT_OK instead.
 */
package com.zenvidex.chaojiwan.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.MainActivity;
import com.zenvidex.chaojiwan.activity.SelectCityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choose the city, from the list or by the located city. */
@RunWith(RobolectricTestRunner.class)
public class SelectCityTest {

    @Before
    public void setUp() throws Exception {
        // Granting both permissions up front lets the location path run in every test.
        AppRunner.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // Clears any fix a test set, so a later test starts with no located city.
        LocationClient.setFix(null);
    }

    private static SelectCityActivity open(Intent intent) {
        SelectCityActivity activity = AppRunner.launch(SelectCityActivity.class, intent);
        // Settling lets the list and the location result reach the views before the caller
        // inspects them.
        AppRunner.settle();
        return activity;
    }

    /** The city cell (the row item that holds the listener) showing the name. */
    private static View city(Activity activity, String name) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT gathers the text views showing the name. The first one's parent is
        // the row cell that holds the listener. With no match, get(0) throws and the test fails.
        activity.findViewById(R.id.select_city_layout).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent();
    }

    @Test
    public void cityTappedAfterLoginOpensMain() {
        // The "Login" source makes a pick continue to MainActivity rather than end with a result.
        SelectCityActivity activity = open(SelectCityActivity.createIntent(RuntimeEnvironment.getApplication(), "Login"));
        assertTrue(AppRunner.texts(activity).containsAll(Arrays.asList("即将开通城市", "杭州", "南京", "苏州")));

        city(activity, "南京").performClick();
        // Tapping 南京 must set both the area id and the cached name before the main screen starts.
        assertEquals("320100", MyApplication.areaId);
        assertEquals("南京", MyApplication.cache.getAreaName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locatedCityIsOfferedAndReturnsToHome() {
        // A fix in 苏州市 must show in the located cell as 苏州. areaId is preset to 320100 so the
        // switch to 320500 can be seen.
        LocationClient.setFix(new BDLocation(31.3, 120.6, 30f, new Address("江苏省", "苏州市", "吴中区", "东吴北路"), ""));
        MyApplication.areaId = "320100";
        // Opened without the login source, so the pick ends with a result and no new screen.
        SelectCityActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class));
        View gps = activity.findViewById(R.id.select_city_gps).findViewById(R.id.city_list_item_text);
        assertEquals("苏州", ((TextView) gps).getText().toString());

        gps.performClick();
        assertEquals("320500", MyApplication.areaId);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unopenedCitiesCannotBeChosen() {
        SelectCityActivity activity = open(SelectCityActivity.createIntent(RuntimeEnvironment.getApplication(), "Login"));
        View gps = activity.findViewById(R.id.select_city_gps).findViewById(R.id.city_list_item_text);
        // With no fix set, tapping the located cell only shows the not-yet-open toast.
        gps.performClick();
        assertEquals("暂未开通此城市,尽请期待", ShadowToast.getTextOfLatestToast());
        // Tapping 杭州 leaves areaId at 320500 and keeps the screen open, so that row cannot be
        // chosen.
        city(activity, "杭州").performClick();
        assertEquals("320500", MyApplication.areaId);
        assertFalse(activity.isFinishing());

        // A 上海 fix is still shown in the located cell, and its label is made visible.
        LocationClient.setFix(new BDLocation(31.2, 121.4, 30f, new Address("上海市", "上海市", "黄浦区", "南京东路"), ""));
        activity = open(SelectCityActivity.createIntent(RuntimeEnvironment.getApplication(), "Login"));
        gps = activity.findViewById(R.id.select_city_gps).findViewById(R.id.city_list_item_text);
        assertEquals("上海", ((TextView) gps).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_city_gps_text).getVisibility());

        // Back needs two presses: the first only shows the exit warning toast, and the second
        // finishes the screen.
        activity.onBackPressed();
        assertEquals("请选择商城，再按一次，退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
