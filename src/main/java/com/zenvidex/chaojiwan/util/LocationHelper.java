/*
 * Holds one location client for a screen, from init until release. toggle and release do nothing
 * outside that window. Call init before toggle, and release when the screen goes away so the
 * listener is unregistered and the client stopped.
 */
package com.zenvidex.chaojiwan.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps the Baidu LocationClient for a screen: init() builds and configures it, toggle() starts it
 * when stopped and stops it when running, release() stops it for good. Each start asks for one fix
 * with address, which reaches the listener on the main thread.
 */
public class LocationHelper {

    private Context context;
    private BDLocationListener listener;
    private LocationClient locationClient;

    public LocationHelper(Context context, BDLocationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void init() {
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll like the map; the city match needs the address, and one fix per start is enough.
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Because of this, every further fix needs another toggle, which means a stop followed by
        // a start.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
    }

    public void toggle() {
        if (locationClient == null) {
            return;
        }
        if (locationClient.isStarted()) {
            locationClient.stop();
        } else {
            locationClient.start();
        }
    }

    public void release() {
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(listener);
            // Nulling the client makes later toggle and release calls no-ops; init must run again
            // before the helper can be reused.
            locationClient = null;
        }
    }
}
