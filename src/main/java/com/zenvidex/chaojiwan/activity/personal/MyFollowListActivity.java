/*
 * Shows the user's favourites in two tabs, goods and shops, both built from one FocusList fetched
 * in onCreate. The tabs do not exist until that request succeeds. The callback then stores the
 * reply's sc and list, and initViews creates both fragments with them and attaches them to the
 * pager. Permission results that reach this activity are passed on to the shop fragment.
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
 * 我的收藏
 */
public class MyFollowListActivity extends BaseActivity implements TabLayoutListener {

    private AttentionShopFragment shopFragment;
    private AttentionGoodsFragment goodsFragment;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private SlidingTabLayout tabLayout;
    /**
     * Starts as an empty FocusList and is replaced by the server reply before initViews reads it.
     */
    private FocusList focusList = new FocusList();

    public static Intent createIntent(Context context, String sc) {
        return new IntentBuilder.Builder().setClass(context, MyFollowListActivity.class)
                .putStringExtra("extra_sc", sc).build();
    }

    /**
     * Must run after loadFocusList succeeds, so that both fragments receive the fetched list and
     * the updated sc. Position 0 is goods and 1 is shops, matching tabTitles.
     */
    private void initViews() {
        goodsFragment = AttentionGoodsFragment.newInstance(focusList, sc);
        shopFragment = AttentionShopFragment.newInstance(focusList, sc);
        fragments.add(goodsFragment);
        fragments.add(shopFragment);

        String[] tabTitles = new String[]{"商品", "店铺"};
        ViewPager viewPager = (ViewPager) findViewById(R.id.tabBar_common_newlist_vp);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tabBar_common_tabItem);
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), tabTitles, fragments));
        tabLayout.setOnTabSelectListener(this);
        tabLayout.setViewPager(viewPager, tabTitles, this, fragments);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (shopFragment != null) {
            shopFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void loadFocusList() {
        ResultCallback<FocusList> resultCallback = new ResultCallback<FocusList>() {
            @Override
            public void onSuccess(FocusList focusList) {
                // A null reply leaves the screen without tabs.
                if (focusList != null) {
                    sc = focusList.sc;
                    // Qualified with the outer class because the callback parameter shadows the
                    // field.
                    MyFollowListActivity.this.focusList = focusList;
                    initViews();
                }
            }

            @Override
            public void onFailure(final Throwable e) {
            }
        };
        CallbackSubscriber<FocusList> subscriber = new CallbackSubscriber<>(resultCallback);
        ApiClient.getInstance().getFocusList(subscriber, sc);
        subscriptions.add(subscriber);
    }

    @Override
    public void onTabSelected(int position) {
        // Keeps the tab strip's highlight in step with the selected position.
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_attention);
        setActionBarTitle(getString(R.string.str_my_attention));

        loadFocusList();
    }

}
