/*
 * Loads the combination packages for a shop and SKU, then shows one CouponGoodsFragment per
 * package under a tab bar. onCreate sends the request through a ProgressSubscriber. The tabs are
 * built only in onSuccess, and only when the response holds at least one package, so an empty or
 * failed response leaves the screen without tabs. Fragments and titles are filled in the same
 * loop, so index i in one list matches index i in the other. Both lists are then passed to the tab
 * bar together.
 */
package com.zenvidex.chaojiwan.activity.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.TabBarCommonLayout;
import com.zenvidex.chaojiwan.component.TabLayoutView.SlidingTabLayout;
import com.zenvidex.chaojiwan.component.TabLayoutView.listener.TabLayoutListener;
import com.zenvidex.chaojiwan.fragment.goods.CouponGoodsFragment;
import com.zenvidex.chaojiwan.model.market.ProductPreOrder;
import com.zenvidex.chaojiwan.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠套餐页面
 */
public class GoodsCouponListActivity extends BaseActivity implements TabLayoutListener {

    /**
     * Null until a non-empty response arrives; holds one entry per tab.
     */
    private List<ProductPreOrder.ProductPreOrderBean> preOrders;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    /**
     * The three extras use the keys that onCreate reads back.
     */
    public static Intent createIntent(Context context, String shopId, String sku, String sc) {
        return new IntentBuilder.Builder()
                .setClass(context, GoodsCouponListActivity.class)
                .putStringExtra("shop_id", shopId)
                .putStringExtra("sku_id", sku)
                .putStringExtra("extra_sc", sc)
                .build();
    }

    /**
     * Must run after fragments and titles are filled; only onSuccess calls it.
     */
    private void initTabs() {
        View v = LayoutInflater.from(this).inflate(R.layout.tabbar_mycommon_item, null);
        TabBarCommonLayout tabBar = (TabBarCommonLayout) findViewById(R.id.goods_coupon_tabItem);
        ((SlidingTabLayout) v.findViewById(R.id.tabBar_common_tabItem)).setOnTabSelectListener(this);
        tabBar.setTabs(titles, this, fragments);
    }

    /**
     * The position indexes preOrders; only positions 0 to 2 have cases.
     */
    @Override
    public void onTabSelected(int position) {
        switch (position) {
            case 0:
                CouponGoodsFragment.newInstance(preOrders.get(0), sc);
                break;
            case 1:
                CouponGoodsFragment.newInstance(preOrders.get(1), sc);
                break;
            case 2:
                CouponGoodsFragment.newInstance(preOrders.get(2), sc);
                break;
        }
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_coupon);
        setActionBarTitle("优惠搭配");
        String shopId = getIntent().getStringExtra("shop_id");
        String sku = getIntent().getStringExtra("sku_id");
        // This local shadows the inherited sc field. It is only sent with the request; the
        // callback writes the field through GoodsCouponListActivity.this.
        String sc = getIntent().getStringExtra("extra_sc");

        ResultCallback<ProductPreOrder> callback = new ResultCallback<ProductPreOrder>() {
            @Override
            public void onSuccess(ProductPreOrder preOrder) {
                // Skips the null response, a null list and an empty list alike.
                if (preOrder != null && preOrder.preorder != null && preOrder.preorder.size() > 0) {
                    GoodsCouponListActivity.this.sc = preOrder.sc;
                    preOrders = preOrder.preorder;

                    for (int i = 0; i < preOrders.size(); i++) {
                        fragments.add(CouponGoodsFragment.newInstance(preOrders.get(i), GoodsCouponListActivity.this.sc));
                        // Tab titles count from 1, with the number written through
                        // CommonUtil.toChineseNumeral.
                        titles.add("套餐" + CommonUtil.toChineseNumeral(i + 1));
                    }
                    initTabs();
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        };
        ProgressSubscriber<ProductPreOrder> subscriber = new ProgressSubscriber<>(this, callback);
        ApiClient.getInstance().getPreOrder(subscriber, shopId, sku, sc);
        // The subscriber is kept in subscriptions, inherited from BaseActivity.
        subscriptions.add(subscriber);
    }
}
