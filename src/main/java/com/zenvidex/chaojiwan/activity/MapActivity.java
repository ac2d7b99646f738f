/*
 * Shows a Baidu map centred on one location, taken either from lat/lng extras or from the first
 * entry of a "shop_list" extra. It places markers and an info window for the shop or expo, and
 * tracks the user's position through a LocationClient. showShopInfo records the selected
 * destination (shopLat, shopLng, shopAddress), and LocationReceiver records the user's position
 * (currentLat, currentLng, currentAddress, currentCity). The navigation button reads both sets of
 * fields to build a route request for the Baidu Map app, the Amap app, or a web page, converting
 * both points with convertCoordinate first.
 */
package com.zenvidex.chaojiwan.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.model.market.MarketFrontShop;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.CommonUtil;
import com.zenvidex.chaojiwan.util.LogUtil;
import com.zenvidex.chaojiwan.util.NumberUtil;
import com.zenvidex.chaojiwan.util.ToastUtil;

import java.net.URISyntaxException;
import java.util.List;

public class MapActivity extends BaseActivity {

    /**
     * Loaded once when the activity is constructed and shared by every marker this screen adds.
     */
    private BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_location);
    private MapView mapView;
    private BaiduMap baiduMap;
    private LatLng targetLatLng = null;
    private LocationClient locationClient;
    /**
     * When true, the next accepted location fix re-centres the map. It starts true and is set true
     * again by the location button.
     */
    private boolean followLocation = true;

    private LinearLayout infoWindowLayout;
    private TextView addressView;
    private TextView shopNameView;

    /**
     * Filled only by LocationReceiver; until an accepted fix arrives, these hold null, and
     * navigation uses them as the route origin.
     */
    private String currentLat;
    private String currentLng;
    /**
     * Route destination fields, first read from the intent in initMap and overwritten by every
     * showShopInfo call.
     */
    private String shopLat;
    private String shopLng;

    private String currentAddress;
    private String shopAddress;
    private String currentCity;
    private String shopName;

    /**
     * A non-empty expo_name makes onCreate title the screen as an expo address rather than a shop
     * location.
     */
    public static Intent getExpoIntent(Context context, String lat, String lng, String expo_name, String address) {
        return new IntentBuilder.Builder()
                .setClass(context, MapActivity.class)
                .putStringExtra("expo_name", expo_name)
                .putStringExtra("lat", lat)
                .putStringExtra("lng", lng)
                .putStringExtra("map_address", address)
                .build();
    }

    public static Intent getShopIntent(Context context, String lat, String lng, String address,String name) {
        return new IntentBuilder.Builder()
                .setClass(context, MapActivity.class)
                .putStringExtra("map_address", address)
                .putStringExtra("lat",lat)
                .putStringExtra("lng",lng)
                .putStringExtra("shop_name",name)
                .build();
    }

    /**
     * 百度坐标转换为 gcj02 坐标，返回 {纬度, 经度}
     */
    private String[] convertCoordinate(String lat, String lng) {

        // Applies the BD-09 to GCJ-02 formula. It subtracts the fixed offsets, then corrects the
        // radius and angle of the shifted point. For example, lat "0.0060" and lng "0.0065" give x
        // = y = 0, so z = 0 and the result is {"0.0", "0.0"}.
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = NumberUtil.parseDouble(lng) - 0.0065, y =  NumberUtil.parseDouble(lat) - 0.0060;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        String lat2 = String.valueOf(z * Math.sin(theta));
        String lon = String.valueOf(z * Math.cos(theta));

        return new String[]{lat2, lon};
    }

    /**
     * Returns null for a null shop; addShopMarkers skips those entries.
     */
    private OverlayOptions createMarkerOptions(MarketFrontShop.MarketFrontShopBean shop) {

        MarkerOptions options = null;
        if (shop != null) {

            LatLng latLng = new LatLng(NumberUtil.parseDouble(shop.lat),NumberUtil.parseDouble(shop.lng));
            options = new MarkerOptions().position(latLng)
                    .icon(locationIcon)
                    .zIndex(9)
                    .draggable(true);

        }

        return options;
    }

    /**
     * Must run before initMap, because showShopInfo, which initMap reaches through showMarker and
     * addShopMarkers, writes into these views. The inflated view is reused for every info window
     * shown.
     */
    private void initInfoWindow() {
        View infoWindow = LayoutInflater.from(this).inflate(R.layout.layout_location_window, null);
        infoWindowLayout = (LinearLayout) infoWindow.findViewById(R.id.layout_location);
        addressView = (TextView) infoWindow.findViewById(R.id.shop_location);
        shopNameView = (TextView) infoWindow.findViewById(R.id.shop_name);
    }

    /**
     * Besides drawing the info window 100 pixels above the point, this replaces the navigation
     * destination. Tapping a shop marker therefore changes where openNavigation routes to.
     * shopName itself is left unchanged.
     */
    private void showShopInfo(String lat, String lng,String address,String name) {
        shopLat = lat;
        shopLng = lng;
        shopAddress = address;
        if (CheckUtil.isNotEmpty(name)){
            shopNameView.setVisibility(View.VISIBLE);
            shopNameView.setText(name);
        }else{
            shopNameView.setVisibility(View.GONE);
        }
        addressView.setText(address);
        LatLng shopLatLng = new LatLng(NumberUtil.parseDouble(lat),NumberUtil.parseDouble(lng));
        InfoWindow infoWindow = new InfoWindow(infoWindowLayout, shopLatLng, -100);
        baiduMap.showInfoWindow(infoWindow);
    }

    /**
     * Does nothing unless both strings are non-empty. Otherwise it adds a draggable marker, moves
     * it to shopLat/shopLng, and opens the info window using the stored shopAddress and shopName.
     */
    private void showMarker(String lat, String lng) {
        if (CheckUtil.isNotEmpty(lat) && CheckUtil.isNotEmpty(lng)) {

            targetLatLng = new LatLng(NumberUtil.parseDouble(lat), NumberUtil.parseDouble(lng));

            MarkerOptions markerOptions = new MarkerOptions().position(targetLatLng)
                    .icon(locationIcon)
                    .zIndex(9)
                    .draggable(true);
            Marker marker = (Marker) baiduMap.addOverlay(markerOptions);

            //显示实际门店位置信息
            marker.setPosition(new LatLng(NumberUtil.parseDouble(shopLat), NumberUtil.parseDouble(shopLng)));
            showShopInfo(lat, lng, shopAddress,shopName);
        }
    }

    /**
     * Each marker carries its shop bean in a Bundle under "shopDetail", which the marker click
     * listener reads back. Because this runs after showMarker, the first shop's info window is the
     * last one opened.
     */
    private void addShopMarkers(List<MarketFrontShop.MarketFrontShopBean> list) {
        if (list != null && list.size() > 0) {
            Marker marker;
            for (int i = 0; i < list.size(); i++) {
                MarketFrontShop.MarketFrontShopBean shopBean = list.get(i);
                OverlayOptions options = createMarkerOptions(shopBean);
                if (options != null) {
                    marker = (Marker) baiduMap.addOverlay(options);
                    marker.setPosition(new LatLng(NumberUtil.parseDouble(shopBean.lat), NumberUtil.parseDouble(shopBean.lng)));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shopDetail", shopBean);
                    marker.setExtraInfo(bundle);
                    if (i == 0) {
                        showShopInfo(shopBean.lat, shopBean.lng, shopBean.address,shopBean.name);
                    }
                }
            }

        }
    }

    /**
     * Permission request code 1 is matched in onRequestPermissionsResult, which starts location
     * only if the user grants it. Before Android M, location starts at once.
     */
    private void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                startLocation();
            }
        } else {
            startLocation();
        }
    }

    /**
     * Any running client is stopped before a new one replaces it, so repeated location-button taps
     * leave only one client delivering fixes. The options request bd09ll coordinates, which are
     * the kind convertCoordinate expects. They also ask for a fix every 20 000 ms, and for address
     * data, which LocationReceiver stores as currentAddress and currentCity.
     */
    private void startLocation() {
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(new LocationReceiver());
        //配置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setScanSpan(20 * 1000);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedAddress(true);

        locationClient.setLocOption(option);
        locationClient.start();

    }

    private void initMap() {
        final TextView location = (TextView) findViewById(R.id.location);
        TextView navigation = (TextView) findViewById(R.id.navigation);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-arms re-centring so the next fix after this tap moves the map to the user.
                followLocation = true;
                checkLocationPermission();
            }
        });
        navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNavigation();
            }
        });

        // Destination data comes from intent extras; shop_name is set only by getShopIntent.
        shopLat = getIntent().getStringExtra("lat");
        shopLng = getIntent().getStringExtra("lng");
        shopAddress = getIntent().getStringExtra("map_address");
        shopName = getIntent().getStringExtra("shop_name");

        LogUtil.logErrorMessage(shopLat + "&" + shopLng);

        List<MarketFrontShop.MarketFrontShopBean> list = (List<MarketFrontShop.MarketFrontShopBean>) getIntent().getSerializableExtra("shop_list");
        // lat/lng extras take priority; the first list entry is used only when the lat extra is
        // empty.
        if (CheckUtil.isNotEmpty(shopLat)) {
            targetLatLng = new LatLng(NumberUtil.parseDouble(shopLat),NumberUtil.parseDouble(shopLng));
        } else if (list != null && list.size() > 0) {
            MarketFrontShop.MarketFrontShopBean shop = list.get(0);
            targetLatLng = new LatLng(NumberUtil.parseDouble(shop.lat),NumberUtil.parseDouble(shop.lng));
        }
        LinearLayout mapLayout = (LinearLayout) findViewById(R.id.activity_map_layout);
        // The map is built in code with its starting centre already set, rather than moved after
        // creation.
        BaiduMapOptions baiduMapOptions = new BaiduMapOptions()
                .mapStatus(new MapStatus.Builder()
                        .target(targetLatLng)
                        .build());
        mapView = new MapView(context, baiduMapOptions);
        mapLayout.addView(mapView);

        mapView.showZoomControls(false);
        // 得到地图管理类
        baiduMap = mapView.getMap();
        // 设置地图的状态-普通、卫星
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // Zoom level 12 is applied after creation; the target centre comes from the options above.
        MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(12f);
        baiduMap.setMapStatus(status);

        //定位功能
        baiduMap.setMyLocationEnabled(true);

        // Returning true consumes the tap. Only markers added by addShopMarkers carry a
        // "shopDetail" bean and switch the info window and destination.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                ToastUtil.showAppToast(marker.getTitle());
                if (null != marker.getExtraInfo()) {
                    MarketFrontShop.MarketFrontShopBean bean = (MarketFrontShop.MarketFrontShopBean) marker.getExtraInfo().getSerializable("shopDetail");
                    if (bean != null) {
                        showShopInfo(bean.lat, bean.lng, bean.address,bean.name);
                    }
                }
                return true;
            }
        });

        // The target marker is drawn before the list markers.
        showMarker(shopLat, shopLng);
        addShopMarkers(list);

    }

    /**
     * 打开导航
     */
    private void openNavigation() {
        // If both apps are installed, the user picks between them. If only one is installed, a
        // single-choice dialog offers that app. If neither is, the web route is the only option.
        if (CommonUtil.isPackageInstalled(getApplicationContext(), "com.baidu.BaiduMap") && CommonUtil.isPackageInstalled(getApplicationContext(), "com.autonavi.minimap")) {
            showNavigationChooser();
        } else if (CommonUtil.isPackageInstalled(getApplicationContext(), "com.baidu.BaiduMap")) {
            showBaiduNavigationDialog();
        } else if (CommonUtil.isPackageInstalled(getApplicationContext(), "com.autonavi.minimap")) {
            showGaodeNavigationDialog();
        } else {
            showWebNavigationDialog();
        }
    }

    /**
     * 调用网页地图
     */
    private void showWebNavigationDialog(){
        final String[] items = new String[]{"网页"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setTitle("使用以下方式找到路线")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                navigateWeb();
                                break;
                        }
                    }
                });
        alertDialog.show();
    }

    /**
     * 调用百度地图app
     */
    private void showBaiduNavigationDialog(){
        final String[] items = new String[]{"百度地图"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setTitle("使用以下方式找到路线")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                navigateBaidu();
                                break;
                        }
                    }
                });
        alertDialog.show();
    }

    /**
     * 调用高德地图app
     */
    private void showGaodeNavigationDialog(){
        final String[] items = new String[]{"高德地图"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setTitle("使用以下方式找到路线")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                navigateGaode();
                                break;
                        }
                    }
                });
        alertDialog.show();
    }

    /**
     * Item positions 0 and 1 map to the two labels in order.
     */
    private void showNavigationChooser() {
        final String[] items = new String[]{"百度地图", "高德地图"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setTitle("使用以下方式找到路线")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                navigateBaidu();
                                break;
                            case 1:
                                navigateGaode();
                                break;
                        }
                    }
                });
        alertDialog.show();
    }

    /**
     * Opens a driving-route page in a browser. Both points are converted to gcj02 because the
     * query declares coord_type=gcj02, and the destination region comes from
     * MyApplication.areaName.
     */
    private void navigateWeb() {
        String uri = "http://api.map.baidu.com/direction?origin=latlng:" +
                convertCoordinate(currentLat, currentLng)[0] + ","
                + convertCoordinate(currentLat, currentLng)[1] + "|name:当前位置&destination=latlng:"
                + convertCoordinate(shopLat, shopLng)[0] + ","
                + convertCoordinate(shopLat, shopLng)[1] + "|"
                + shopAddress + "&mode=driving&origin_region=" + currentCity
                + "&destination_region=" + MyApplication.areaName + "&coord_type=gcj02&output=html&src="
                + "示例应用";
        LogUtil.logErrorMessage(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
    }

    private void navigateBaidu() {
        String uri = "intent://map/direction?origin=latlng:"
                + convertCoordinate(currentLat, currentLng)[0] + ","
                + convertCoordinate(currentLat, currentLng)[1] + "|name:当前位置&destination=latlng:"
                + convertCoordinate(shopLat, shopLng)[0] + ","
                + convertCoordinate(shopLat, shopLng)[1] + "|"
                + shopAddress + "&mode=driving&origin_region=" + currentCity
                + "&destination_region=" + MyApplication.areaName + "市&coord_type=gcj02&src="
                + "示例应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
        try {
            Intent intent = Intent.getIntent(uri);
            LogUtil.logErrorMessage(uri);
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void navigateGaode() {
        String uri = "androidamap://route?sourceApplication=示例应用&slat="
                + convertCoordinate(currentLat, currentLng)[0] + "&slon="
                + convertCoordinate(currentLat, currentLng)[1] + "&sname="
                + currentAddress + "&dlat="
                + convertCoordinate(shopLat, shopLng)[0] + "&dlon="
                + convertCoordinate(shopLat, shopLng)[1] + "&dname="
                + shopAddress + "&dev=0&m=0&t=2";
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri));
        LogUtil.logErrorMessage(uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // A non-empty expo_name extra shows the expo-address title; anything else shows the
        // shop-location title.
        if (CheckUtil.isNotEmpty(getIntent().getStringExtra("expo_name"))) {
            setActionBarTitle("家博会地址");
        } else {
            setActionBarTitle("门店位置");
        }
        initInfoWindow();
        initMap();
    }

    /**
     * The map is torn down and the location client stopped, so no further fixes reach
     * LocationReceiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationClient != null) {
            locationClient.stop();
        }

    }

    /**
     * Location updates stop here, and onResume does not restart them. New fixes arrive only after
     * the location button is tapped again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * A denial shows a toast and opens this app's settings page so the permission can be granted
     * there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            } else {
                ToastUtil.showAppToast("请在APP设置页面打开相应权限");
                CommonUtil.openAppSettings(this, getPackageName());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Fixes that are not GPS, network or offline types are dropped before any field changes.
     * Accepted fixes update the stored origin first, then draw the location dot only once the map
     * exists. Only the first fix after followLocation is armed animates the camera; later fixes
     * arriving every 20 s move the dot without panning the map.
     */
    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            LogUtil.logErrorMessage(bdLocation.getLocType() + bdLocation.getAddress().address + "&"
                    + bdLocation.getLocationDescribe() + bdLocation.getLongitude() + "," + bdLocation.getLatitude());

            int locType = bdLocation.getLocType();
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation) {
                return;
            }
            currentLat = String.valueOf(bdLocation.getLatitude());
            currentLng = String.valueOf(bdLocation.getLongitude());
            currentAddress = bdLocation.getAddress().address;
            currentCity = bdLocation.getCity();
            if (baiduMap == null || mapView == null) {
                return;
            }
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(100)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();
            baiduMap.setMyLocationData(data);
            if (followLocation) {
                // Cleared before animating, so later fixes leave the user's panning alone.
                followLocation = false;
                MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
                baiduMap.animateMapStatus(status);
            }
        }

    }
}
