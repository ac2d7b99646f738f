package com.zenvidex.chaojiwan.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvidex.chaojiwan.MyApplication;

public class PreferenceUtil {

    private static SharedPreferences getPrefs() {
        // Fetched through the application instance on every call, so nothing is cached here.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication
                .getInstance());
    }

    public static String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    private static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value);
        // apply writes to disk in the background, but a following getString already sees the new
        // value in memory.
        editor.apply();
    }
}
