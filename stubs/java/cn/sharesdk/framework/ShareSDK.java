// Stand-in for ShareSDK, written for local runs and tests: keeps the application context for
// OnekeyShare; there are no platform keys to load.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }
}
