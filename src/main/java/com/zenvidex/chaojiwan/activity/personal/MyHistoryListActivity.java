/*
 * Shows a browsing-history screen with two tabs, goods and shops, both fed by one focus list
 * fetched from the API. onCreate sets the layout and title and starts loadFocusList. The tabs are
 * built only after a non-null response arrives: initTabs creates both fragments from the fetched
 * list and the inherited sc, marks them read-only with type "review", and wires a ViewPager to the
 * sliding tab layout. Permission results are passed on to the shop fragment once it exists.
 */
package com.zenvidex.chaojiwan.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.adapter.FragmentTabAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.TabLayoutView.SlidingTabLayout;
import com.zenvidex.chaojiwan.component.TabLayoutView.listener.TabLayoutListener;
import com.zenvidex.chaojiwan.fragment.AttentionGoodsFragment;
import com.zenvidex.chaojiwan.fragment.AttentionShopFragment;
import com.zenvidex.chaojiwan.model.user.FocusList;

import java.util.ArrayList;

/**
 * 浏览记录
 */

public class MyHistoryListActivity extends BaseActivity implements TabLayoutListener {

    /**
     * Fragments in tab order (0 goods, 1 shop); the same list is given to the pager adapter and to
     * the tab layout, so the two stay index-aligned.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private SlidingTabLayout tabLayout;
    private AttentionGoodsFragment goodsFragment;
    private AttentionShopFragment shopFragment;
    /**
     * Starts empty and is replaced by the server result before any fragment is created.
     */
    private FocusList focusList = new FocusList();

    public static Intent newIntent(Context context, String sc) {
        return new IntentBuilder.Builder().setClass(context, MyHistoryListActivity.class)
                .putStringExtra("extra_sc", sc).build();
    }

    private void initTabs() {
        // Runs only from a successful response, so both fragments receive the fetched list and the
        // sc that came with it.
        goodsFragment = AttentionGoodsFragment.newInstance(focusList, sc);
        shopFragment = AttentionShopFragment.newInstance(focusList, sc);
        // 浏览记录 is read-only: a long press must not unfollow
        goodsFragment.getArguments().putString("type", "review");
        shopFragment.getArguments().putString("type", "review");
        fragments.add(goodsFragment);
        fragments.add(shopFragment);

        // Titles are indexed like the fragments list, so "商品" labels the goods fragment and "店铺"
        // the shop fragment.
        String[] tabItem = {"商品", "店铺"};
        ViewPager viewPager = (ViewPager) findViewById(R.id.tabBar_common_newlist_vp);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabBar_common_tabItem);
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), tabItem, fragments));
        // The select listener is set before setViewPager, which then binds titles, pager and
        // fragments in one call.
        tabLayout.setOnTabSelectListener(this);
        //viewpager必须在此之前初始化
        tabLayout.setViewPager(viewPager, tabItem, this, fragments);
    }

    private void loadFocusList() {
        ResultCallback<FocusList> focusListResultCallback = new ResultCallback<FocusList>() {
            @Override
            public void onSuccess(FocusList result) {
                // A null result or a failed request leaves the screen without tabs; loadFocusList
                // is called only from onCreate, so tabs are built at most once.
                if (result != null) {
                    sc = result.sc;
                    focusList = result;
                    initTabs();
                }
            }

            @Override
            public void onFailure(Throwable e) {
            }
        };
        CallbackSubscriber<FocusList> requestSubscriber = new CallbackSubscriber<>(focusListResultCallback);
        ApiClient.getInstance().getFocusListPage(requestSubscriber, sc);
        subscriptions.add(requestSubscriber);
    }

    @Override
    public void onTabSelected(int position) {
        // Keeps the tab indicator on the position the user selected.
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
        setActionBarTitle(getString(R.string.str_my_history));
        loadFocusList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // shopFragment stays null until the first successful load, so an earlier permission result
        // is not forwarded.
        if (shopFragment != null) {
            shopFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
