// Stand-in for the Getui push SDK, written for local runs and tests. The app's subclass receives
// the push service's events through these callbacks: PushManager hands it an Intent and
// onHandleIntent turns the Intent into the matching callback, off the main thread.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

    static final String EVENT = "gt_event";
    static final int EVENT_PID = 1, EVENT_CLIENT_ID = 2, EVENT_MESSAGE = 3, EVENT_ONLINE = 4;

    public GTIntentService() {
        super("GTIntentService");
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // No event here reaches onReceiveCommandResult; the Getui SDK calls it with command
        // results such as setTag's.
        switch (intent.getIntExtra(EVENT, 0)) {
            case EVENT_PID:
                onReceiveServicePid(this, intent.getIntExtra("pid", 0));
                break;
            case EVENT_CLIENT_ID:
                onReceiveClientId(this, intent.getStringExtra("clientid"));
                break;
            case EVENT_MESSAGE:
                onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra("appid"),
                        intent.getStringExtra("taskid"), intent.getStringExtra("messageid"),
                        intent.getByteArrayExtra("payload"), intent.getStringExtra("pkgname"),
                        intent.getStringExtra("clientid")));
                break;
            case EVENT_ONLINE:
                onReceiveOnlineState(this, intent.getBooleanExtra("online", false));
                break;
        }
    }

    /**
     * Runs the intents through a fresh instance of the app's service on a worker thread, as an
     * IntentService would, and returns when its callbacks are done.
     */
    static void deliver(Context context, Class<? extends GTIntentService> serviceClass, final Intent... intents) {
        // Each call builds a new instance that never gets onCreate, and the caller waits, unlike
        // Android's startService, which returns at once.
        final GTIntentService service;
        try {
            service = serviceClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + serviceClass, e);
        }
        service.attachBaseContext(context.getApplicationContext());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                for (Intent intent : intents) {
                    service.onHandleIntent(intent);
                }
            }
        }, "GTIntentService");
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
