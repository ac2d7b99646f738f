/*
 * Shows short or long toasts from an activity, any context or the application.
 */
package com.zenvidex.chaojiwan.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.zenvidex.chaojiwan.MyApplication;

public class ToastUtil {
    public static void showToast(Activity activity, String message) {
        showToastOnUiThread(activity, message, Toast.LENGTH_SHORT);
    }
	@SuppressLint("ShowToast")
	private static void showToastOnUiThread(Activity activity, final String message, final int duration) {
		if (activity != null && message != null) {
            final Context appContext = activity.getApplication();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
						Toast.makeText(appContext, message, duration).show();
				}
			});
		}
	}

	public static void showToast(Context context, String message) {
		showToastWithDuration(context, message, Toast.LENGTH_SHORT);
	}

	/**
	 * Shows on the caller's thread, which must have a Looper, normally the UI thread; a null
	 * context or message is ignored.
	 */
	private static void showToastWithDuration(Context context, String message, int duration) {
		if (context != null && message != null) {
			Toast.makeText(context, message, duration).show();
		}
	}

    public static void showAppToast(String message) {
        showToastWithDuration(MyApplication.getInstance(), message, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Activity activity, String message) {
		showToastOnUiThread(activity, message, Toast.LENGTH_LONG);
	}
}
