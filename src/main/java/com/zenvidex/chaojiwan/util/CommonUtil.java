/*
 * Static helpers for the app's screens: number text, URL decoding, package and permission checks,
 * image sizes, error toasts, banner routing, cache clearing, logout and Chinese numerals.
 * openBanner maps a one-letter content_type to the target screen's intent factory and starts it.
 * It adds NEW_TASK when the context is not an activity. goToLogin works from the application
 * instance and the preferences store, so it can be called from any place without a screen at hand.
 */
package com.zenvidex.chaojiwan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.LoginActivity;
import com.zenvidex.chaojiwan.activity.expo.ExpoBuyTicketsActivity;
import com.zenvidex.chaojiwan.activity.expo.ExpoDetailActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopActivity;
import com.zenvidex.chaojiwan.activity.personal.NotifyListActivity;
import com.zenvidex.chaojiwan.activity.personal.ServiceCenterActivity;
import com.zenvidex.chaojiwan.activity.shopcar.BillConfirmActivity;
import com.zenvidex.chaojiwan.activity.shopcar.BookingConfirmActivity;
import com.zenvidex.chaojiwan.api.ApiException;
import com.zenvidex.chaojiwan.model.market.Banner;
import com.zenvidex.chaojiwan.model.market.MarketBlockItem;

import java.io.File;
import java.math.BigDecimal;
import java.net.URLDecoder;

/**
 * App-wide helpers: errors, navigation, settings, sizes and number text.
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    /**
     * "12.50" -> "12.5", "12.00" -> "12"; text that is no number comes back unchanged.
     */
    public static String trimTrailingZeros(String number) {
        if (CheckUtil.isEmpty(number)) return number;
        try {
            // Surrounding spaces are ignored when parsing, but text that fails to parse is
            // returned with its spaces.
            BigDecimal d = new BigDecimal(number.trim()).stripTrailingZeros();
            // A negative scale, as for "100.00", which strips to 1E+2, is set back to 0, giving
            // "100".
            return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    public static String urlDecode(String s) {
        try {
            // A malformed percent escape throws, and the raw text is returned; a null s also ends
            // in the catch and comes back as null.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static boolean isOneString(String s) {
        // Putting the constant first makes null give false.
        return "1".equals(s);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Only whether this throws matters; flags 0 asks for no extra package data.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the app may change system settings; otherwise opens the page that grants it.
     */
    public static boolean checkWriteSettingsPermission(Activity activity) {
        // canWrite exists only from Android 6.0, so the short-circuiting version test must come
        // first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(activity)) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        // The caller gets false at once; the user's choice is seen only when this check runs again
        // after they return.
        activity.startActivity(intent);
        return false;
    }

    /**
     * Opens the system's details page of the given package (to grant a permission there).
     */
    public static void openAppSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        // A non-activity context can only start an activity with NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A banner image spans 1/columns of the screen width, its height following the picture's ratio.
     * The image must sit directly in a LinearLayout.
     */
    public static ViewGroup.LayoutParams getBannerLayoutParams(Banner banner, int columns) {
        return imageParams(banner.getWidth(), banner.getHeight(), columns);
    }

    public static ViewGroup.LayoutParams getGridItemLayoutParams(MarketBlockItem.MarketBlockGridItem item, int columns) {
        return imageParams(item.pic_width, item.pic_height, columns);
    }

    private static LinearLayout.LayoutParams imageParams(int picWidth, int picHeight, int columns) {
        // Math.max keeps zero or negative columns from dividing by zero.
        int width = ScreenUtil.getScreenWidth() / Math.max(1, columns);
        // Worked: 1080 px screen, 2 columns, 750x300 picture gives width 540, height 540*300/750 =
        // 216. Multiplying first keeps integer precision, and unknown picture sizes fall back to
        // WRAP_CONTENT.
        int height = picWidth > 0 && picHeight > 0 ? width * picHeight / picWidth
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * Tells the user why a request failed: the server's message, or that the network failed.
     */
    public static void showNetworkError(Throwable e) {
        // A server error without a message shows nothing; any other throwable is shown as a
        // connection failure.
        if (e instanceof ApiException) {
            if (CheckUtil.isNotEmpty(e.getMessage())) ToastUtil.showAppToast(e.getMessage());
        } else {
            ToastUtil.showAppToast("网络连接失败，请检查网络");
        }
    }

    /**
     * Opens the screen a banner points at, by its content_type (the same types the home links and
     * push messages use). An empty sc falls back to the banner's own.
     */
    public static void openBanner(Context context, Banner banner, String sc) {
        // Without a banner or content_type nothing opens; an unknown type also leaves intent null
        // below.
        if (banner == null || banner.content_type == null) return;
        if (CheckUtil.isEmpty(sc)) sc = banner.sc;
        String content = banner.content;
        Intent intent = null;
        switch (banner.content_type) {
            case "I":
                intent = GoodsDetailActivity.createIntent(context, content, sc);
                break;
            case "S":
                intent = MarketShopActivity.buildIntent(context, content, sc);
                break;
            case "E":
                intent = ExpoDetailActivity.createIntent(context, content, sc);
                break;
            case "W":
                intent = InfoActivity.buildIntent(context, content, sc);
                break;
            case "P":
                intent = BillConfirmActivity.createIntentByPrepareId(context, "PRESELL", content, sc);
                break;
            case "B":
                intent = BookingConfirmActivity.createIdsIntent(context, content, sc);
                break;
            case "M":
                intent = NotifyListActivity.newIntent(context, sc);
                break;
            case "C":
                intent = ServiceCenterActivity.newIntent(context, sc);
                break;
            // A missing letter gives an empty id, so "E12A5" yields expo 12, no shop and sales 5.
            case "T":
                // content holds E, S and A prefixed numbers: expo, shop and sales ids
                intent = ExpoBuyTicketsActivity.createIntentFromIds(context, idOf(content, 'E'), idOf(content, 'S'),
                        idOf(content, 'A'), "code", sc);
                break;
        }
        if (intent == null) return;
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The digits after the given letter in e.g. "E12S34A5" ("" when absent).
     */
    private static String idOf(String content, char prefix) {
        // The first match wins, so for "E12S34A5" the prefix 'S' gives "34"; the pattern is
        // compiled on every call.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(prefix + "(\\d+)").matcher(content == null ? "" : content);
        return m.find() ? m.group(1) : "";
    }

    /**
     * Deletes the app's cached files (internal and external cache folders).
     */
    public static void clearAppCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // listFiles returns null for a missing or unreadable folder, so a null external cache dir
        // and such folders are skipped.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            // Children are removed first because File.delete removes only empty folders; the cache
            // roots themselves are kept.
            if (f.isDirectory()) deleteContents(f);
            f.delete();
        }
    }

    /**
     * Forgets the saved user and opens the login screen as a new task.
     */
    public static void goToLogin() {
        // Clearing USER_INFO first means anything that reads it afterwards sees no saved user.
        PreferenceUtil.putString(Constants.USER_INFO, null);
        Context context = MyApplication.getInstance();
        Intent intent = new Intent(context, LoginActivity.class);
        // The application context is not an activity, so NEW_TASK is required; CLEAR_TASK drops
        // the old task's screens, so back can't return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 1 -> 一, 10 -> 十, 12 -> 十二, 20 -> 二十, 35 -> 三十五 (0 to 99).
     */
    public static String toChineseNumeral(int n) {
        String digits = "零一二三四五六七八九";
        // Math.max makes a negative n read as the zero digit; 0 to 9 map directly to one
        // character.
        if (n < 10) return String.valueOf(digits.charAt(Math.max(0, n)));
        // Worked: 47 gives tens 4, ones 7, so 四十七; 10 gives tens 1, which prints a bare 十 with no
        // leading 一.
        int tens = n / 10 % 10, ones = n % 10;
        return (tens > 1 ? String.valueOf(digits.charAt(tens)) : "") + "十"
                + (ones > 0 ? String.valueOf(digits.charAt(ones)) : "");
    }
}
