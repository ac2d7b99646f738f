/*
 * Wraps one private SharedPreferences file, app_cache, with a typed getter and setter per key.
 * Every setter commits with apply, so getters see the new value at once while the disk write
 * happens in the background. Search history is kept as one JSON array string through Gson, and the
 * splash ad as one comma-joined string.
 */
package com.zenvidex.chaojiwan.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The app's saved state: chosen city, cart count, search history and the splash ad.
 */
public class AppCache {

    private static final String KEY_AREA_ID = "area_id";
    private static final String KEY_AREA_NAME = "area_name";
    private static final String KEY_CAR_NUM = "car_num";
    private static final String KEY_SEARCH = "search_keywords";
    private static final String KEY_SPLASH = "splash";

    private final SharedPreferences prefs;

    public AppCache(Context context) {
        prefs = context.getSharedPreferences("app_cache", Context.MODE_PRIVATE);
    }

    public String getAreaId() {
        // Returns "" rather than null until a city has been saved; the name and cart count
        // likewise default to "" and 0.
        return prefs.getString(KEY_AREA_ID, "");
    }

    public void setAreaId(String areaId) {
        prefs.edit().putString(KEY_AREA_ID, areaId).apply();
    }

    public String getAreaName() {
        return prefs.getString(KEY_AREA_NAME, "");
    }

    public void setAreaName(String areaName) {
        prefs.edit().putString(KEY_AREA_NAME, areaName).apply();
    }

    public int getCarNum() {
        return prefs.getInt(KEY_CAR_NUM, 0);
    }

    public void setCarNum(int carNum) {
        prefs.edit().putInt(KEY_CAR_NUM, carNum).apply();
    }

    /**
     * Null when nothing was saved.
     */
    public List<String> getSearchKeywordsList() {
        // Only a missing key yields null; a saved empty list reads back as an empty list.
        String json = prefs.getString(KEY_SEARCH, null);
        return json == null ? null : new Gson().<List<String>>fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    public void setSearchKeywordsList(List<String> keywords) {
        // The whole list is rewritten each time; passing null stores the JSON text null, which
        // Gson reads back as null.
        prefs.edit().putString(KEY_SEARCH, new Gson().toJson(keywords)).apply();
    }

    public void clearSearchKeywordsList() {
        prefs.edit().remove(KEY_SEARCH).apply();
    }

    /**
     * "type,id,imageUrl" of the splash ad, or "" when there is none.
     */
    public String getSplash() {
        return prefs.getString(KEY_SPLASH, "");
    }

    public void setSplash(String type, String id, String imageUrl) {
        // A null or empty imageUrl stores "", so getSplash reports no ad instead of a half-filled
        // entry; otherwise the parts are joined as given, e.g. ("1", "25", url) becomes
        // "1,25,url".
        String splash = imageUrl == null || imageUrl.isEmpty() ? "" : type + "," + id + "," + imageUrl;
        prefs.edit().putString(KEY_SPLASH, splash).apply();
    }
}
