/*
 * Converts dp through ScreenUtil, and sp with the system font scale, rounding to the nearest
 * pixel.
 */
package com.zenvidex.chaojiwan.util;

import android.content.res.Resources;

public final class DimenUtil {

    private DimenUtil() {
    }

    public static int dp2px(int dp) {
        return ScreenUtil.dpToPx(dp);
    }

    public static int spToPx(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
