/*
 * Does no work of its own. onStartCommand returns START_STICKY so the system recreates the service
 * after killing it, and onBind returns null so it cannot be bound.
 */
package com.zenvidex.chaojiwan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service the app hands to PushManager.initialize: it keeps the push connection's process
 * alive. Messages reach the app through GetuiIntentService.
 */
public class GetuiPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
