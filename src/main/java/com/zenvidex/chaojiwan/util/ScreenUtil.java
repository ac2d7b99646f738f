/*
 * Reads the screen width and converts between px and dp using display metrics.
 */
package com.zenvidex.chaojiwan.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zenvidex.chaojiwan.MyApplication;

public class ScreenUtil {
	public static int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);

		return dm.widthPixels;
	}

	/**
	 * 根据手机分辨率单位像素转为dp
	 * @param pxValue
	 * @return
	 */
	public static int pxToDp(float pxValue) {
		final float scale = Resources.getSystem().getDisplayMetrics().densityDpi;
		// At densityDpi 480, 300 px gives 300*160/480 = 100, and the added 0.5 rounds to the
		// nearest whole dp.
		return (int) (pxValue * DisplayMetrics.DENSITY_DEFAULT /scale + 0.5f);
	}

	/**
	 * 根据手机分辨率从dp转为像素
	 * @param dpValue
	 * @return
	 */
	public static int dpToPx(int dpValue) {
		// Truncates rather than rounds: 10 dp at density 2.75 gives 27 px.
		return (int)( dpValue * Resources.getSystem().getDisplayMetrics().density);

	}
}
