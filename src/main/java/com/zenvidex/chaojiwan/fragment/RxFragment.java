/*
 * Owns a CompositeSubscription that subclasses add their requests to, and unsubscribes every held
 * request whenever the fragment pauses.
 */
package com.zenvidex.chaojiwan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import rx.subscriptions.CompositeSubscription;

public class RxFragment extends Fragment {

    /**
     * 管理订阅的容器
     */
    protected CompositeSubscription subscriptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Also created here because this can run before onCreate, so either entry point finds the
        // container.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // rx相关处理(取消所有请求)

        if (subscriptions != null) {

            // clear unsubscribes and removes the held subscriptions but keeps the container usable
            // for later adds.
            subscriptions.clear();
        }
    }
}
