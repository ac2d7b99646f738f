/*
 * Turns text into numbers with 0 as the fallback, and draws any drawable into a bitmap.
 */
package com.zenvidex.chaojiwan.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Number parsing that never throws: null or malformed input gives 0.
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    public static double parseDouble(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // Text like "12.7" fails integer parsing, so it is parsed as a double and truncated
            // toward zero, giving 12. Values beyond int range clamp to the int limits.
            return (int) parseDouble(s);
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A bitmap-backed drawable hands back its own bitmap rather than drawing a new one.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1 and are drawn into a 1x1 bitmap; setBounds
        // below changes the drawable's own bounds.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
