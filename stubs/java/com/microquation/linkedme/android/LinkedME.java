// Stand-in for the LinkedME deep-linking SDK, written for local runs and tests: init only. The app
// calls it once from MyApplication (as LinkedME.getInstance(context)) and uses nothing else; no links are
// opened or created here.
package com.microquation.linkedme.android;

import android.content.Context;

public class LinkedME {

    private static LinkedME instance;

    private final Context appContext;

    private LinkedME(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Sets up the single instance for the application. */
    public static synchronized LinkedME getInstance(Context context) {
        if (instance == null) {
            instance = new LinkedME(context);
        }
        return instance;
    }
}
