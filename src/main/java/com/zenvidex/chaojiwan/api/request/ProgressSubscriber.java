/*
 * Wraps a ResultCallback in an RxJava subscriber that shows the activity's progress dialog when
 * the subscription starts and dismisses it on completion or error, posting both through a
 * LoadingHandler. Values go to onSuccess as they arrive, while errors are logged, reported, then
 * passed to onFailure. It is its own CancelListener, so a dialog cancel unsubscribes the request.
 */
package com.zenvidex.chaojiwan.api.request;

import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.api.progress.CancelListener;
import com.zenvidex.chaojiwan.api.progress.LoadingHandler;
import com.zenvidex.chaojiwan.util.CommonUtil;
import com.zenvidex.chaojiwan.util.LogUtil;

import rx.Subscriber;

/**
 *  带有进度对话框subscriber
 */
public class ProgressSubscriber<T> extends Subscriber<T> implements CancelListener {

    private ResultCallback<T> callback;
    private LoadingHandler loadingHandler;

    public ProgressSubscriber(BaseActivity activity, ResultCallback<T> callback) {
        this.callback = callback;
        // Built with cancelable false, so the dialog does not cancel on back press and this
        // handler never attaches the cancel listener.
        this.loadingHandler = new LoadingHandler(activity, this, false);
    }

    @Override
    public void onStart() {
        showLoading();
    }


    private void showLoading() {
        if (loadingHandler != null) {
            loadingHandler.obtainMessage(LoadingHandler.MSG_SHOW_LOADING).sendToTarget();
        }
    }

    private void hideLoading() {

        if (loadingHandler != null) {
            loadingHandler.obtainMessage(LoadingHandler.MSG_DISMISS_LOADING).sendToTarget();
            // Dropping the handler makes later hides no-ops; the dismiss message already queued
            // still reaches it.
            loadingHandler = null;
        }
    }

    // 取消响应监听
    @Override
    public void onCancel() {
        if (!isUnsubscribed()) {
            // 如果没被全部取消取消
            unsubscribe();
        }
    }

    @Override
    public void onCompleted() {
        hideLoading();
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.logErrorMessage(e.toString());

        CommonUtil.showNetworkError(e);

        hideLoading();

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
