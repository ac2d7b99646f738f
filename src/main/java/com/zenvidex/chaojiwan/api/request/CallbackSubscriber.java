/*
 * Adapts an RxJava subscriber to a ResultCallback without any progress dialog. Each emitted value
 * goes to onSuccess, and an error is logged and reported through CommonUtil.showNetworkError
 * before onFailure.
 */
package com.zenvidex.chaojiwan.api.request;

import com.zenvidex.chaojiwan.util.CommonUtil;
import com.zenvidex.chaojiwan.util.LogUtil;

import rx.Subscriber;

/**
 *  一般请求subscriber，不显示进度对话框
 */
public class CallbackSubscriber<T> extends Subscriber<T> {

    /**
     * May be null; both forwarding calls check it first.
     */
    private ResultCallback<T> callback;

    public CallbackSubscriber(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {

        LogUtil.logErrorMessage(e.toString());

        CommonUtil.showNetworkError(e);


        if (callback != null) {
            callback.onFailure(e);
        }

    }

    @Override
    public void onNext(T t) {
        if (callback != null) {
            callback.onSuccess(t);
        }
    }
}
