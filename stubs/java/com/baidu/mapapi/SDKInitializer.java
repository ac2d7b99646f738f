// Stand-in for the Baidu Map SDK, written for local runs and tests: the map here draws nothing
// from the network, so there is nothing to set up beyond keeping the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}
