/*
 * Loads the user's coupons from the server and shows them in a ListView, or an empty view when
 * there are none. onCreate loads the list once, and every later onResume loads it again, so the
 * list refreshes when the user comes back to this screen. Each reply's sc replaces the activity's
 * and is used on the next request.
 */
package com.zenvidex.chaojiwan.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.adapter3.CouponAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.model.user.Coupon;

import java.util.List;

/**
 * 优惠券列表
 */
public class MyCouponListActivity extends BaseActivity {

    /**
     * Counts onResume calls; only the value 0 skips the reload.
     */
    int resumeCount = 0;
    private ListView couponListView;
    private CouponAdapter couponAdapter;

    public static Intent createIntent(Context context, String sc) {
        return new IntentBuilder.Builder().setClass(context, MyCouponListActivity.class)
                .putStringExtra("extra_sc", sc).build();
    }



    /**
     * The request uses the global MyApplication.areaId and the current sc.
     */
    private void loadCoupons() {
        ResultCallback<Coupon> cb = new ResultCallback<Coupon>() {
            @Override
            public void onSuccess(Coupon result) {
                if (result != null) {
                    sc = result.sc;
                    List<Coupon.CouponBean> coupons = result.coupon;
                    // A null or empty coupon list hides the list view and shows empty_view; a null
                    // reply changes nothing on screen.
                    if (coupons != null && coupons.size() > 0) {
                        // A new adapter is built on every successful load rather than the old one
                        // being updated.
                        couponAdapter = new CouponAdapter(context, coupons);
                        couponListView.setAdapter(couponAdapter);
                        couponListView.setVisibility(View.VISIBLE);
                        findViewById(R.id.empty_view).setVisibility(View.GONE);
                        // The adapter receives the reply's sc through setSelectedShop.
                        couponAdapter.setSelectedShop(sc);
                    } else {
                        couponListView.setVisibility(View.GONE);
                        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        };
        CallbackSubscriber<Coupon> subscriber = new CallbackSubscriber<>(cb);
        ApiClient.getInstance().getCoupon(subscriber, MyApplication.areaId,sc);
        subscriptions.add(subscriber);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon_list);
        setActionBarTitle(getString(R.string.str_my_coupon));

        couponListView = (ListView) findViewById(R.id.activity_coupon_list_listview);
        loadCoupons();
    }


    @Override
    public void onResume() {
        super.onResume();
        // the first resume follows onCreate, which has already loaded the list
        if (resumeCount != 0) {
            loadCoupons();
        }
        resumeCount++;

    }
}
