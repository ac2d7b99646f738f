// Stand-in for the Baidu Location SDK, written for local runs and tests. There is no positioning
// here: the client reports no fix (its listeners are never called) unless one is given, either
// by a test through LocationClient.setFix(BDLocation), or for a run by the System property
// "baidu.location.fix" = "lat,lng,province,city,district,address". Once started, the fix reaches
// the listeners on the main thread, once, or every scan span ms while the client runs.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static BDLocation fix;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = currentFix();
            if (!started || location == null) {
                return;
            }
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                mainHandler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** Sets the fix every client reports from now on; null takes it away again. */
    public static void setFix(BDLocation location) {
        fix = location;
    }

    static BDLocation currentFix() {
        if (fix != null) {
            return fix;
        }
        String value = System.getProperty("baidu.location.fix");
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String[] p = value.split(",", 6);
        String[] f = new String[6];
        for (int i = 0; i < 6; i++) {
            f[i] = i < p.length ? p[i].trim() : null;
        }
        // A fix read from the property always has radius 30 and uses the address text as its
        // location description, unlike the real SDK, which reports its own accuracy and
        // description.
        return new BDLocation(Double.parseDouble(f[0]), Double.parseDouble(f[1]), 30f,
                new Address(f[2], f[3], f[4], f[5]), f[5]);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            mainHandler.post(report);
        }
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }
}
