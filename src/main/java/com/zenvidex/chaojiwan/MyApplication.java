/*
 * Holds process-wide app state in static fields and sets it up at startup. In the process whose
 * name equals the package name, onCreate builds the AppCache and copies the saved search keywords,
 * area id and name, and car count into statics that other classes read and write directly. It then
 * starts the Baidu map SDK and LinkedME. attachBaseContext records the instance first, so
 * getInstance returns the real Application from then on.
 */
package com.zenvidex.chaojiwan;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.microquation.linkedme.android.LinkedME;
import com.zenvidex.chaojiwan.cache.AppCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Application
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        if (null == instance) {
            instance = new MyApplication();
        }
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the instance is recorded here for code that
        // calls getInstance early or runs in a non-main process, where onCreate skips its setup.
        instance = this;
    }

    // versionName

    public static String getVersionName() {
        // The version name and code are fixed literals returned as they are, not read from the
        // package manager.
        return "1.7";
    }

    // versionCode

    public static int getVersionCode() {
        return 599;
    }

    /**
     * Assigned only in the main process's onCreate; in any other process of the app it stays null.
     */
    public static AppCache cache;

    // 城市
    public static String areaId = "";
    public static String areaName = "";

    public static List<String> searchKeywords;
    public static int carNum = 0;

    /**
     * 获得当前进程的名字
     */
    public String getCurrentProcessName() {
        // Matches this process's pid against the running app processes; if none matches, the
        // result stays the empty string, so the package-name check in onCreate fails.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager
                .getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }

        return processName;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String packageName = getPackageName();
        String processName = getCurrentProcessName();

        // Only the main process, whose name equals the package name, loads the cache and starts
        // the SDKs; other processes skip all of this.
        if (packageName.equals(processName)) {
            instance = this;

            cache = new AppCache(this);
            searchKeywords = cache.getSearchKeywordsList();
            // A null list from the cache is replaced with an empty one, so callers can add
            // keywords without a null check.
            if (null == searchKeywords) {
                searchKeywords = new ArrayList<>();
            }
            areaId = cache.getAreaId();
            areaName = cache.getAreaName();
            carNum = cache.getCarNum();

            SDKInitializer.initialize(getApplicationContext());

            boolean profileNet = "produce".equals("dev");
            if (profileNet) {
                com.facebook.stetho.Stetho.initializeWithDefaults(this);
            }

            // LinkedME setup errors are caught and printed so that app startup continues.
            try {
                LinkedME.getInstance(this);
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
    }
}
