/*
 * Gathers null-tolerant string checks, intent launches, a network check, EXIF-based bitmap
 * rotation and list helpers for gift and promotion selection. The list helpers keep input order
 * through LinkedHashMap and always return new lists. toPromotions builds one single-gift Promotion
 * per checked wrapper and hands them to distinctPromotions, which merges them by promotion_id.
 */
package com.zenvidex.chaojiwan.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zenvidex.chaojiwan.model.Wrapper;
import com.zenvidex.chaojiwan.model.bill.Gift;
import com.zenvidex.chaojiwan.model.market.Promotion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks and small helpers used across the screens.
 */
public final class CheckUtil {

    private CheckUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !TextUtils.isEmpty(s);
    }

    public static void showToast(Context context, String message) {
        ToastUtil.showToast(context, message);
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void callPhone(Context context, String phone) {
        // Returns quietly without a context or number; NEW_TASK lets a non-activity context such
        // as the application start the dialer.
        if (context == null || isEmpty(phone)) return;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Runtime permissions exist from Android 6.0 on.
     */
    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isNetworkAvailable(Context context) {
        // The service lookup may give null, so a missing manager and no active network both read
        // as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Turns the bitmap upright according to the EXIF orientation of the file it came from.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String path) {
        // A missing bitmap or path returns the input unchanged.
        if (bitmap == null || isEmpty(path)) return bitmap;
        int degrees = 0;
        try {
            // Orientations other than the three plain rotations, such as mirrored ones, leave
            // degrees at 0. A file whose EXIF can't be read is logged and handled the same way.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) degrees = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) degrees = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) degrees = 270;
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        // With no rotation the same bitmap object comes back; otherwise a new bitmap is made and
        // the original is left to the caller.
        if (degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 or 270 degrees the new bitmap's width and height are swapped; filter true smooths
        // the rotated pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The selected wrappers, in order.
     */
    public static List<Wrapper> getSelectedWrappers(List<? extends Wrapper> items) {
        List<Wrapper> selected = new ArrayList<>();
        if (items == null) return selected;
        for (Wrapper w : items) {
            // Order follows the input list.
            if (w.isSelected()) selected.add(w);
        }
        return selected;
    }

    /**
     * One wrapper per gift_id (the first one kept).
     */
    public static List<Wrapper> distinctGifts(List<? extends Wrapper> items) {
        Map<String, Wrapper> byId = new LinkedHashMap<>();
        if (items != null) {
            for (Wrapper w : items) {
                // Every wrapper must hold a Gift, or the cast throws; wrappers with a null gift_id
                // all share one key.
                String id = ((Gift) w.getWrapper()).gift_id;
                // Only the first wrapper per id is stored, and LinkedHashMap keeps first-seen
                // order.
                if (!byId.containsKey(id)) byId.put(id, w);
            }
        }
        return new ArrayList<>(byId.values());
    }

    /**
     * One promotion per promotion_id, their gift ids merged without repeats.
     */
    public static List<Promotion> distinctPromotions(List<Promotion> promotions) {
        Map<String, Promotion> byId = new LinkedHashMap<>();
        if (promotions != null) {
            for (Promotion p : promotions) {
                // Each id gets one fresh Promotion, so the Promotion objects passed in are never
                // modified.
                Promotion merged = byId.get(p.promotion_id);
                if (merged == null) {
                    merged = new Promotion();
                    merged.promotion_id = p.promotion_id;
                    merged.gift_ids = new ArrayList<>();
                    byId.put(p.promotion_id, merged);
                }
                if (p.gift_ids != null) {
                    for (String id : p.gift_ids) {
                        // Worked: inputs (P1,[g1]), (P2,[g2]), (P1,[g1,g3]) give (P1,[g1,g3]) then
                        // (P2,[g2]).
                        if (!merged.gift_ids.contains(id)) merged.gift_ids.add(id);
                    }
                }
            }
        }
        return new ArrayList<>(byId.values());
    }

    /**
     * The given gift wrappers grouped into promotions by the gifts' promotion_id.
     */
    public static List<Promotion> toPromotions(List<? extends Wrapper> checked) {
        List<Promotion> promotions = new ArrayList<>();
        if (checked == null) return promotions;
        for (Wrapper w : checked) {
            Promotion p = new Promotion();
            // Each wrapper becomes a one-gift promotion, and the merge below joins gifts that
            // share a promotion_id.
            Gift gift = (Gift) w.getWrapper();
            p.promotion_id = gift.promotion_id;
            p.gift_ids = new ArrayList<>();
            p.gift_ids.add(gift.gift_id);
            promotions.add(p);
        }
        return distinctPromotions(promotions);
    }
}
