/*
 * City selection screen. onCreate reads the "from" extra and fetches every area through ApiClient.
 * On success it draws the city list with CityListBuilder and flattens the area map into areaList.
 * It then starts location tracking: on Marshmallow and later only once fine-location and
 * phone-state permission are granted, with request code 1 handled in onRequestPermissionsResult.
 * LocationReceiver matches the reported province, city or district against areaList and shows the
 * result in the GPS tile. Tapping the tile saves that area to MyApplication and its cache. The
 * screen then either opens MainActivity or returns RESULT_OK, depending on whether a "from" extra
 * was given.
 */
package com.zenvidex.chaojiwan.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.adapter.CityListBuilder;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.model.user.Area;
import com.zenvidex.chaojiwan.model.user.AreaAll;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.CommonUtil;
import com.zenvidex.chaojiwan.util.LocationHelper;
import com.zenvidex.chaojiwan.util.LogUtil;
import com.zenvidex.chaojiwan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 选择城市页面
 */
public class SelectCityActivity extends BaseActivity {

    private View contentView;
    private View errorView;

    /**
     * True when the "from" extra is non-empty. It hides the toolbar back button, is passed to
     * CityListBuilder, and makes a GPS choice open MainActivity instead of returning a result.
     */
    private boolean fromMain;
    private String fromSource;
    /**
     * Set by each location callback. It stays null until a location matches an entry in areaList,
     * and the GPS tile refuses to select while it is null.
     */
    private Area selectedArea;

    private TextView gpsCityView;
    private TextView gpsHintView;
    /**
     * Flat list of all areas built from the server map. matchArea searches it in this order.
     */
    private List<Area> areaList;

    private LocationHelper locationHelper;

    public static Intent createIntent(Context context, String from) {

        return new IntentBuilder.Builder()
                .setClass(context, SelectCityActivity.class)
                .putStringExtra("from", from)
                .build();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                // Both permissions from startLocation must be granted. The length check keeps the
                // index 1 read in range when the results come back short, for example when the
                // request is cancelled.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    locationHelper = new LocationHelper(context.getApplicationContext(), new LocationReceiver());
                    locationHelper.init();
                    locationHelper.toggle();
                } else {
                    ToastUtil.showAppToast("请在APP设置页面打开相应权限");
                    // After a denial the app settings page is opened, so the user can grant the
                    // permissions by hand.
                    CommonUtil.openAppSettings(SelectCityActivity.this, getPackageName());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_city);

        fromSource = getIntent().getStringExtra("from");

        if (CheckUtil.isNotEmpty(fromSource)) {
            fromMain = true;
        }

        // Must come after fromMain is set, because setupToolbar uses it to decide whether the back
        // button shows.
        setupToolbar("选择城市");
        initViews();
        loadAreas();
    }

    private void loadAreas() {
        ResultCallback<AreaAll> callback = new ResultCallback<AreaAll>() {

            @Override
            public void onSuccess(AreaAll areas) {
                // Also undoes the error state when a retry from the error view succeeds.
                errorView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);

                showAreaList(areas);

                if (areas.area != null && areas.area.size() > 0) {

                    // Finds the views again and resets the GPS tile to hidden-hint, selected style
                    // before a new location arrives.
                    initViews();
                    // Copying into a TreeMap orders the groups by key, so the flat list follows
                    // key order. Inside each group the server order is kept. Only id and name are
                    // copied into each new Area.
                    TreeMap<String, List<Area>> tMap = new TreeMap<String, List<Area>>(areas.area) ;
                    List<Area> list = new ArrayList<>();
                    for (Map.Entry<String, List<Area>> entry : tMap.entrySet()) {
                        List<Area> areaList = entry.getValue();
                        for (int i = 0; i < areaList.size(); i++) {
                            Area area = new Area();
                            area.id = areaList.get(i).id;
                            area.name = areaList.get(i).name;
                            list.add(area);
                        }
                    }
                    // The loop's local areaList is out of scope here, so this assigns the field
                    // that matchArea reads.
                    areaList = list;
                }
                // Location starts only after the area list is filled, so matchArea has data to
                // compare against. Below Marshmallow no runtime permission request is made.
                if(CheckUtil.isAtLeastMarshmallow()){
                    startLocation();
                }else{
                    locationHelper = new LocationHelper(context.getApplicationContext(), new LocationReceiver());
                    locationHelper.init();
                    locationHelper.toggle();
                }

            }

            @Override
            public void onFailure(Throwable e) {
                errorView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            }
        };

        ProgressSubscriber<AreaAll> subscriber = new ProgressSubscriber<AreaAll>(this, callback);
        ApiClient.getInstance().subscribe(subscriber, Constants.EMPTY);
        // Adding the subscriber to subscriptions lets the base activity keep track of the running
        // request.
        subscriptions.add(subscriber);
    }

    private void initViews() {
        contentView = findViewById(R.id.content_view);
        errorView = findViewById(R.id.error_view);

        View view = findViewById(R.id.select_city_gps);
        gpsCityView = (TextView) view.findViewById(R.id.city_list_item_text);
        gpsHintView = (TextView) findViewById(R.id.select_city_gps_text);
        gpsHintView.setVisibility(View.INVISIBLE);
        gpsCityView.setSelected(true);
        gpsCityView.setBackgroundResource(R.drawable.select_city_btn_selector);
        gpsCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null selectedArea means no location has arrived yet or the located place
                // matched no area, so a "not yet available" toast is shown instead.
                if (selectedArea != null) {
                    // Writes the choice both to the MyApplication statics and to its persistent
                    // cache.
                    MyApplication.areaId = selectedArea.id;
                    MyApplication.areaName = selectedArea.name;
                    MyApplication.cache.setAreaId(selectedArea.id);
                    MyApplication.cache.setAreaName(selectedArea.name);

                    if (fromMain) {
                        Intent intent = new Intent(SelectCityActivity.this.context, MainActivity.class);
                        startActivity(intent);
                    } else {
                        setResult(RESULT_OK);
                    }

                    finish();
                } else {
                    CheckUtil.showToast(context,"暂未开通此城市,尽请期待");
                }

            }
        });

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view retries the whole request, including location start-up on
                // success.
                loadAreas();
            }
        });
    }


    private void showAreaList(AreaAll areas) {
        LinearLayout container = (LinearLayout) findViewById(R.id.select_city_layout);
        new CityListBuilder(context, areas).show(container, fromMain);
    }



    private void startLocation() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        // Tracking starts only when both permissions are already held. Otherwise both are
        // requested with code 1, and onRequestPermissionsResult finishes the start-up.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED && permissionCheck2 == PackageManager.PERMISSION_GRANTED) {
            locationHelper = new LocationHelper(context.getApplicationContext(), new LocationReceiver());
            locationHelper.init();
            locationHelper.toggle();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    @Override
    protected void onDestroy() {
        if (locationHelper != null) {
            // The helper exists only if location was started, hence the null check.
            locationHelper.release();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (locationHelper != null) {
            locationHelper.toggle();
        }
    }

    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Logs the location type code that the Baidu SDK returned.
            LogUtil.logInfo(location.getLocType()+"");

            Address address = location.getAddress();

            String province = address.province;
            String city = address.city;
            String district = address.district;

            if (!TextUtils.isEmpty(city)) {
                // Removes every 市 character from the city name, so a name like 杭州市 becomes 杭州
                // before the prefix test in matchArea.
                city = city.replace("市", "");
            }

            selectedArea = matchArea(province, city, district);

            if (selectedArea != null) {
                gpsHintView.setVisibility(View.INVISIBLE);
                gpsCityView.setText(selectedArea.name);
                gpsCityView.setSelected(true);
                gpsCityView.setBackgroundResource(R.drawable.select_city_btn_selector);
            } else {
                // With no match, the tile shows the raw located city name, greyed and unselected,
                // and the hint becomes visible. Taps then only show the toast.
                gpsCityView.setText(city);
                gpsHintView.setVisibility(View.VISIBLE);
                gpsCityView.setSelected(false);
                gpsCityView.setTextColor(getResources().getColor(R.color.select_city_text_nor));
                gpsCityView.setBackgroundResource(R.drawable.bg_select_city_un_location);
            }
        }
    }

    /**
     * The numeric id decides the level: a multiple of 10000 is a province, a multiple of 100 is a
     * city, and anything else is a district. For example, 330000 is a province, 330100 a city and
     * 330106 a district. An entry matches when the located name at that level has more than one
     * character and starts with the entry's name. The first match in areaList order is returned.
     * Integer.parseInt throws NumberFormatException if an id is not numeric.
     */
    private Area matchArea(String province, String city, String district) {
        if (areaList != null && areaList.size() > 0) {
            for (Area area : areaList) {
                int areaid = Integer.parseInt(area.id);
                if (areaid % 10000 == 0) { //如果是省
                    if (CheckUtil.isNotEmpty(province) && province.length() > 1 && province.startsWith(area.name)) {
                        return area;
                    }
                } else if (areaid % 100 == 0) { //如果是市
                    if (CheckUtil.isNotEmpty(city) && city.length() > 1 && city.startsWith(area.name)) {
                        return area;
                    }
                } else {
                    if (CheckUtil.isNotEmpty(district) && district.length() > 1 && district.startsWith(area.name)) {
                        return area;
                    }
                }
            }
        }
        return null;
    }

    public void setupToolbar(String strTitle) {
        TextView tvTitle = (TextView) findViewById(R.id.title);
        ImageView btnBack = (ImageView) findViewById(R.id.toolbar_back);

        tvTitle.setText(strTitle);

        // When the screen comes from the main flow there is nowhere to go back to, so the back
        // button is hidden.
        if (fromMain) {
            btnBack.setVisibility(View.GONE);
        } else {
            btnBack.setImageResource(R.drawable.ic_toolbar_back);
            btnBack.setVisibility(View.VISIBLE);
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    long lastBackPressTime = 0;
    @Override
    public void onBackPressed() {
        if (CheckUtil.isNotEmpty(fromSource)) {
            long now = System.currentTimeMillis();

            // A press more than 2000 ms after the last recorded one only shows the toast and
            // records the time. For example, presses at 0 ms and then 1500 ms show the toast on
            // the first and finish on the second. Before finishing, the current carNum is saved to
            // the cache.
            if (now - lastBackPressTime > 2000) {
                ToastUtil.showLongToast(this, "请选择商城，再按一次，退出应用");
                lastBackPressTime = now;
            } else {
                MyApplication.cache.setCarNum(MyApplication.carNum);
                finish();
            }
        } else {
            finish();
        }
    }
}
