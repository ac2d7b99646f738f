/*
 * Shows and hides a progress dialog through messages, so callers on any thread can post
 * MSG_SHOW_LOADING or MSG_DISMISS_LOADING. The dialog work then runs on the thread whose Looper
 * was current when the handler was built. Showing asks the activity for its dialog, applies the
 * cancel setting and shows it unless it is already visible. Dismissing closes the dialog and
 * forgets it, so each show pairs with one dismiss.
 */
package com.zenvidex.chaojiwan.api.progress;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.zenvidex.chaojiwan.activity.BaseActivity;

/**
 *  加载进度处理
 */
public class LoadingHandler extends Handler {

    public static final int MSG_SHOW_LOADING = 0x01;
    public static final int MSG_DISMISS_LOADING = 0x02;

    /**
     * When null, show requests do nothing.
     */
    private BaseActivity activity;
    private ProgressDialog dialog;
    private CancelListener cancelListener; // 取消监听器
    /**
     * Also decides whether cancelListener is attached to the dialog at all.
     */
    private boolean cancelable;// 是否可取消的开关

    public LoadingHandler(BaseActivity activity, CancelListener listener, boolean cancel) {
        this.activity = activity;
        this.cancelListener = listener;
        this.cancelable = cancel;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any code other than the two constants is ignored.
        switch (msg.what) {

            case MSG_SHOW_LOADING:
                showDialog();
                break;
            case MSG_DISMISS_LOADING:
                dismissDialog();
                break;
        }
    }

    private void showDialog() {

        if (activity != null) {
            dialog = activity.getProgressDialog();
            // 设置取消响应状态
            dialog.setCancelable(cancelable);
            if (cancelable) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelListener.onCancel();
                    }
                });
            }
            // Skips show when the dialog is already visible, so repeated show messages don't
            // stack.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so that a second dismiss is a no-op and the next show fetches the dialog
            // from the activity again.
            dialog = null;
        }
    }
}
