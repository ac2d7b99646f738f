/*
 * Hosts the app's five main tabs in a HomeViewPager whose finger paging is turned off, so pages
 * change only through the TabBarLayout or in code. onCreate builds the fragments and the pager,
 * asks the server for the latest version, and then routes the launch intent. handleIntent runs
 * again from onNewIntent: a "type" code opens one detail screen, and an "expo_ticket" value can
 * switch to the expo tab. Otto event handlers, onActivityResult and onBackPressed then drive
 * refreshes, tab switches and the two-press exit.
 */
package com.zenvidex.chaojiwan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;
import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.expo.ExpoDetailActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopActivity;
import com.zenvidex.chaojiwan.activity.personal.NotifyListActivity;
import com.zenvidex.chaojiwan.activity.personal.ServiceCenterActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.event.EventBus;
import com.zenvidex.chaojiwan.event.FinishEvent;
import com.zenvidex.chaojiwan.event.RefreshEvent;
import com.zenvidex.chaojiwan.component.HomeViewPager;
import com.zenvidex.chaojiwan.component.TabBarLayout;
import com.zenvidex.chaojiwan.fragment.CarFragment;
import com.zenvidex.chaojiwan.fragment.ExpoFragment;
import com.zenvidex.chaojiwan.fragment.HomeFragment;
import com.zenvidex.chaojiwan.fragment.MomentsFragment;
import com.zenvidex.chaojiwan.fragment.PersonalFragment;
import com.zenvidex.chaojiwan.model.market.MarketModuleItem;
import com.zenvidex.chaojiwan.model.user.Version;
import com.zenvidex.chaojiwan.service.UpdateService;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    private HomeViewPager viewPager;
    private TabBarLayout tabBar;

    /**
     * Index order must match the fragment order in TabPagerAdapter, because refreshModules and
     * updateCartCount address tabs by position (1 expo, 2 community, 3 cart); the array length
     * also sets the pager's offscreen limit.
     */
    private String[] tabTitles = {"首页", "家博会", "腕友圈", "购物车", "我"};
    private HomeFragment homeFragment;
    private ExpoFragment expoFragment;
    private CarFragment cartFragment;
    private PersonalFragment mineFragment;
    private MomentsFragment communityFragment;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always show the toast.
     */
    long lastBackPressTime = 0;

    /**
     * Holds the "extra_sc" value of the intent most recently passed to handleIntent, or "" when it
     * was absent, and is forwarded to every detail screen opened from there.
     */
    private String extraSc;

    public static Intent getStartIntent(Context context) {
        return new IntentBuilder.Builder()
                .setClass(context, MainActivity.class)
                .build();
    }

    public static Intent getStartIntentWithScene(Context context, String extra_sc) {
        return new IntentBuilder.Builder()
                .setClass(context, MainActivity.class)
                .putStringExtra("extra_sc", extra_sc)
                .build();
    }

    /**
     * The type string must be one of the single-letter codes switched on in handleIntent; any
     * other value opens nothing.
     */
    public static Intent getDetailIntent(Context context, String type, String id, String extra_sc) {
        return new IntentBuilder.Builder()
                .setClass(context, MainActivity.class)
                .putStringExtra("type", type)
                .putStringExtra("id", id)
                .putStringExtra("extra_sc", extra_sc)
                .build();
    }

    public static Intent getExpoTicketIntent(Context context, String expo_ticket){
        return new IntentBuilder.Builder()
                .setClass(context, MainActivity.class)
                .putStringExtra("expo_ticket", expo_ticket)
                .build();
    }

    /**
     * Runs for the launch intent and for each later one delivered through onNewIntent. A non-empty
     * type picks one detail activity and passes it id and extraSc unchanged; an empty or unknown
     * type starts nothing. The expo_ticket check runs independently, so one intent can both open a
     * screen and switch tabs.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            String type = intent.getStringExtra("type");
            String id = intent.getStringExtra("id");
            extraSc = intent.getStringExtra("extra_sc");
            if (CheckUtil.isEmpty(extraSc)) {
                extraSc = "";
            }
            if (!TextUtils.isEmpty(type)) {
                Intent i = null;
                switch (type) {
                    case "I":
                        i = GoodsDetailActivity.createIntent(context, id, extraSc);
                        startActivity(i);
                        break;
                    case "S":
                        i = MarketShopActivity.buildIntent(context, id,extraSc);
                        startActivity(i);
                        break;
                    case "E":
                        i = ExpoDetailActivity.createIntent(context,id,extraSc);
                        startActivity(i);
                        break;
                    case "W":
                        i = InfoActivity.buildIntent(context, id, extraSc);
                        startActivity(i);
                        break;
                    case "M":
                        i = NotifyListActivity.newIntent(context, extraSc);
                        startActivity(i);
                        break;
                    case "C":
                        i = ServiceCenterActivity.newIntent(context, extraSc);
                        startActivity(i);
                        break;
                }
            }

            //跳到家博会
            String expo_ticket = intent.getStringExtra("expo_ticket");
            // Only the exact string "updata" switches to tab index 1, without animation; the
            // viewPager null check covers a call before onCreate has found the views.
            if ("updata".equals(expo_ticket) && null != viewPager) {
                viewPager.setCurrentItem(1,false);
            }

        }
    }

    private void initFragments() {
        homeFragment = HomeFragment.newInstance();
        expoFragment = ExpoFragment.newInstance("家博会");
        communityFragment = MomentsFragment.newInstance();
        cartFragment = CarFragment.newInstance(false, Constants.EMPTY);
        mineFragment = PersonalFragment.newInstance();

        // A limit equal to the page count (5) keeps every tab fragment alive, so switching tabs
        // never destroys a page's views.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The tab bar is bound only after the adapter is set, so it sees all five pages.
        tabBar.setViewPager(viewPager);
        viewPager.setCurrentItem(0, false);
    }

    /**
     * Requests the server's version and compares it as an integer with the installed version code.
     * For example, a server "12" against an installed 11 shows the update dialog, while "11" shows
     * nothing. An empty version string and any failure are both ignored.
     */
    private void checkUpdate() {
        ResultCallback<Version> resultCallback = new ResultCallback<Version>() {
            @Override
            public void onSuccess(Version version) {
                if (CheckUtil.isNotEmpty(version.version)) {
                    if (Integer.parseInt(version.version) > MyApplication.getVersionCode()) {
                        UpdateService.showUpdateDialog(context, version.url, version.force);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        };
        CallbackSubscriber subscriber = new CallbackSubscriber<>(resultCallback);
        ApiClient.getInstance().getVersion(subscriber, extraSc);
        // Kept in the inherited subscriptions collection alongside the activity's other requests.
        subscriptions.add(subscriber);
    }

    /**
     * Relabels tab 2 and tab 1 with server-supplied names, and also sets those fragments' titles.
     * Each tab falls back to its built-in label when info is null, the name is empty, or the
     * fragment isn't attached yet.
     */
    public void refreshModules(MarketModuleItem info) {

        if (info != null && CheckUtil.isNotEmpty(info.community) && communityFragment != null && communityFragment.isAdded()) {
            tabBar.setTabText(2, info.community);
            communityFragment.setTitle(info.community);
        } else {
            tabBar.setTabText(2, "腕友圈");
        }
        if (info != null && CheckUtil.isNotEmpty(info.expo) && expoFragment != null && expoFragment.isAdded()) {
            tabBar.setTabText(1, info.expo);
            expoFragment.setTitle(info.expo);
        } else {
            tabBar.setTabText(1, "家博会");
        }
    }

    /**
     * Otto delivers this and refresh only while the activity is registered, from onCreate until
     * onDestroy.
     */
    @Subscribe
    public void close(FinishEvent event) {
        if (event != null && event.isFinish()) {
            finish();
        }
    }

    /**
     * A successful RefreshEvent returns the pager to the home tab (index 0).
     */
    @Subscribe
    public void refresh(RefreshEvent event){
        if (event != null && event.isSuccess()){
            viewPager.setCurrentItem(0,false);
        }
    }

    /**
     * 更新朋友圈
     */
    public void refreshCommunity() {
        // Only sets a flag; the fragment decides when to reload.
        if (communityFragment != null && communityFragment.isAdded()) {
            communityFragment.setPendingRefresh(true);
        }
    }

    public void updateCartCount() {
        tabBar.setBadge(3, MyApplication.carNum);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1000 reloads home data at once and flags community and expo for a later refresh.
        // Every OK result, whatever its request code, is also forwarded to the personal fragment.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                if (homeFragment != null && homeFragment.isAdded()) {
                    homeFragment.loadHomeData();
                }
                refreshCommunity();
                if (expoFragment != null && expoFragment.isAdded()) {
                    expoFragment.setNeedsRefresh(true);
                }
            }
            if (mineFragment != null && mineFragment.isAdded()) {
                mineFragment.onActivityResult(requestCode, resultCode, data);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // A press more than 2000 ms after the last prompt shows the toast and restarts the window.
        // For example, presses at 10000 and 11500 exit (gap 1500), while a press at 12500 after
        // one at 10000 (gap 2500) only prompts again.
        long time = System.currentTimeMillis();
        if (time - lastBackPressTime > 2000) {
            ToastUtil.showAppToast("再按一次，退出应用");
            lastBackPressTime = time;
        } else {
            // Saves the in-memory cart count to the cache before the activity finishes.
            MyApplication.cache.setCarNum(MyApplication.carNum);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        EventBus.getInstance().register(this);

        viewPager = (HomeViewPager) findViewById(R.id.home_view_pager);
        tabBar = (TabBarLayout) findViewById(R.id.home_tab);
        // With swiping off, page changes come only from the tab bar, setCurrentItem in
        // handleIntent, or refresh.
        viewPager.setPagingEnabled(false);
        // initFragments must run before handleIntent so the pager already has its adapter when an
        // expo_ticket intent switches to tab 1.
        initFragments();
        checkUpdate();
        handleIntent(getIntent());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // homeFragment is assigned in initFragments during onCreate, so it is set by the time
        // permission results arrive.
        homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The badge on tab 3 is refreshed from MyApplication.carNum each time the activity comes
        // back to the foreground.
        updateCartCount();
    }


    /**
     * Serves the five fragments created in initFragments, in the same order as tabTitles. Pages
     * are never re-created by the adapter, because getItem returns the stored instances.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragments.add(homeFragment);
            fragments.add(expoFragment);
            fragments.add(communityFragment);
            fragments.add(cartFragment);
            fragments.add(mineFragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
