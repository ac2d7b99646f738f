/*
 * Fetches the activities the user has joined and lists them with an ExpoAdapter, or shows
 * empty_view when the reply has none. The list is requested once in onCreate, after expoListView
 * is found, because the callback writes to that view. The reply's sc replaces the activity's.
 */
package com.zenvidex.chaojiwan.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.adapter.ExpoAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.model.expo.Expo;

import java.util.List;

/**
 * 我的活动列表
 */
public class MyExpoListActivity extends BaseActivity {
    private ListView expoListView;
    private ExpoAdapter expoAdapter;

    public static Intent createIntent(Context context, String sc) {
        return new IntentBuilder.Builder().setClass(context, MyExpoListActivity.class)
                .putStringExtra("extra_sc", sc).build();
    }



    private void loadExpo() {

        ResultCallback<Expo> resultCallback = new ResultCallback<Expo>() {
            @Override
            public void onSuccess(Expo expo) {
                // A null reply leaves the screen as laid out, and onFailure ignores errors.
                if (expo != null) {
                    sc = expo.sc;
                    List<Expo.ExpoBean> expoList = expo.getActivity();
                    if (expoList != null && expoList.size() > 0) {
                        expoAdapter = new ExpoAdapter(context, expoList);
                        expoListView.setAdapter(expoAdapter);
                        expoListView.setVisibility(View.VISIBLE);
                    } else {
                        // The empty branch only shows empty_view; the list view keeps whatever
                        // visibility the layout gives it.
                        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(final Throwable e) {
            }
        };
        CallbackSubscriber<Expo> subscriber = new CallbackSubscriber<>(resultCallback);
        // The request carries only sc.
        ApiClient.getInstance().getExpoByUser(subscriber, sc);
        subscriptions.add(subscriber);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_expo);
        setActionBarTitle(getString(R.string.str_my_expo));

        expoListView = (ListView) findViewById(R.id.my_expo_listview);
        loadExpo();
    }


}
