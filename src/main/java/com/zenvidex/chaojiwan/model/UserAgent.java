/*
 * Builds one user-agent string per process from the Android release, brand and model, plus the app
 * name and API version. The string is exposed through a lazily created single instance.
 */
package com.zenvidex.chaojiwan.model;

import android.os.Build;

/**
 * 关于UA应该包含的所有信息
 *
 */
public class UserAgent {

    // 版本号
    private final static String API_VERSION = "1.7";
    // 程序名称
    private final static String PROJECT = "chaojiwan";
    private StringBuilder mBuilder;

    /**
     * @Description : UserAgent构造函数：
     */
    private UserAgent() {

        mBuilder = new StringBuilder();
        String device = android.os.Build.MODEL;                         // 机型
        String brand = android.os.Build.BRAND;                          //厂商
        String release = android.os.Build.VERSION.RELEASE;              // android系统版本号

        // The result has the form "Android/<release> (<brand>/<model>) chaojiwan/1.7".
        mBuilder.append("Android");
        mBuilder.append("/").append(release);
        mBuilder.append(" ").append("(").append(brand).append("/").append(device).append(")");
        mBuilder.append(" ").append(PROJECT)
                .append("/").append(API_VERSION);
    }

    /**
     * 单例持有者
     */
    private static class SingleUA {
        /**
         * The JVM initializes this holder once, on the first getInstance call, so the string is
         * built a single time.
         */
        private static final UserAgent INSTANCE = new UserAgent();
    }

    public static UserAgent getInstance() {
        return SingleUA.INSTANCE;
    }

    public String getString() {
        return mBuilder.toString();
    }
}
