/*
 * Checks a shop's branch list, its map screen and the hand-off to a navigation app or the web. The
 * map is inspected through its view children, where each marker is tagged with its Marker object.
 * The location fix and the installed packages are set up in the test before navigation is asked
 * for, so the choices it offers and the route's start depend on that setup. Calling a branch goes
 * through the runtime permission request, whose answer the test delivers by hand.
 */
package com.zenvidex.chaojiwan.expo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.Marker;
import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.MapActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopFenbuActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop's branches on a list and a map, and the hand-off to navigation. */
public class BranchMapTest extends ExpoBase {

    /**
     * Clears the location fix set by a test, so the next test starts with none.
     */
    @After
    public void noFix() {
        LocationClient.setFix(null);
    }

    private MarketShopFenbuActivity branches() {
        return AppRunner.launch(MarketShopFenbuActivity.class, MarketShopFenbuActivity.createIntent(app, "木语家居", "101", sc));
    }

    /** The map view's children: markers (tagged with their Marker) and the info window. */
    private static ViewGroup mapView(MapActivity map) {
        // The map view is the first child of the map layout, and its children are the markers and
        // the info window.
        return (ViewGroup) ((ViewGroup) map.findViewById(R.id.activity_map_layout)).getChildAt(0);
    }

    private static int markers(MapActivity map) {
        int n = 0;
        // Counts only children tagged with a Marker, which leaves out the info window.
        for (int i = 0; i < mapView(map).getChildCount(); i++) n += mapView(map).getChildAt(i).getTag() instanceof Marker ? 1 : 0;
        return n;
    }

    /** Taps navigation and picks the first way offered, which must be the given one. */
    private Intent navigate(MapActivity map, String way) {
        tap(map, R.id.navigation);
        ListView ways = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first choice offered must be the expected one, so the test checks which navigation
        // ways are available as well as using one.
        assertEquals(way, ways.getAdapter().getItem(0));
        ways.performItemClick(ways.getChildAt(0), 0, 0);
        return started();
    }

    @Test
    public void branchesShowOnTheMapAndNavigateWithBaiduFromTheFix() {
        MarketShopFenbuActivity list = branches();
        shows(list, "共2家", "木语家居 吴中店", "木语家居 姑苏店", "13900000111");
        tap(list, R.id.actionbar_location);
        MapActivity map = (MapActivity) AppRunner.next();
        assertEquals(2, markers(map));
        shows(map, "门店位置", "木语家居 吴中店", "苏州市吴中区东方大道1号");
        mapView(map).getChildAt(1).performClick();
        shows(map, "苏州市姑苏区人民路88号");

        // Installs the map app's package and grants fine location, so that app becomes the first
        // way offered and the route can start at the fix.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(app.getPackageManager()).installPackage(baidu);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationClient.setFix(new BDLocation(31.30, 120.58, 20f, new Address("江苏省", "苏州市", "姑苏区", "干将路1号"), "干将路"));
        tap(map, R.id.location);
        Intent nav = navigate(map, "百度地图");
        assertEquals("com.baidu.BaiduMap", nav.getPackage());
        // The route ends at the branch just selected, the second one, and starts in the fix's city
        // with driving mode.
        assertTrue(nav.getDataString(), nav.getDataString().contains("苏州市姑苏区人民路88号&mode=driving&origin_region=苏州市"));
    }

    @Test
    public void branchAddressOpensItsMapAndTheWebIsTheOnlyRouteWithoutMapApps() {
        tap(branches(), R.id.shop_fenbu_item_address);
        MapActivity map = (MapActivity) AppRunner.next();
        // Opening from one branch's address shows just that branch.
        assertEquals(1, markers(map));
        shows(map, "门店位置", "木语家居 吴中店");
        // No map app is installed in this test, so the web route is the first and only way
        // offered.
        Intent nav = navigate(map, "网页");
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        assertTrue(nav.getDataString().startsWith("http://api.map.baidu.com/direction?"));
    }

    @Test
    public void callingABranchAsksForThePermissionFirst() {
        MarketShopFenbuActivity list = branches();
        tap(list, R.id.shop_fenbu_item_phone1);
        // The tap asks for the call permission with request code 12 instead of dialling.
        assertEquals(12, shadowOf(list).getLastRequestedPermission().requestCode);
        // Clears started activities so the only intent seen afterwards is the dial started by the
        // permission answer.
        shadowOf(app).clearNextStartedActivities();
        String[] perms = {Manifest.permission.CALL_PHONE};
        list.onRequestPermissionsResult(12, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请在APP设置页面打开相应权限", toast());
        // Once granted, the app dials the first branch's phone.
        list.onRequestPermissionsResult(12, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:13900000101", started().getDataString());
    }
}
