// Stand-in for the Getui push SDK, written for local runs and tests. initialize() starts the app's
// push service and gives this install a client id (kept in preferences, like a registration);
// registerPushIntentService() names the app's GTIntentService, which then hears its pid, client id
// and online state. A test or run delivers a push with
// PushManager.deliverPayload(context, taskId, messageId, payload): the payload reaches the
// registered service's onReceiveMessageData. Feedback sent back is kept in getFeedbacks().
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final List<String> feedbacks = Collections.synchronizedList(new ArrayList<String>());

    private String clientId;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, Class<?> userPushService) {
        SharedPreferences prefs = context.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
        clientId = prefs.getString("clientid", null);
        // Made on the device and ready at once; the Getui SDK gets the client id from its servers,
        // so getClientid may be null a while.
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
        if (userPushService != null) {
            try {
                context.startService(new Intent(context, userPushService));
            } catch (RuntimeException e) {
                Log.w("PushManager", "push service not started: " + e);
            }
        }
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentService = serviceClass;
        // Initialize delivers nothing, so registering before it leaves the service without pid,
        // client id or online state; the SDK reports them whenever the client id arrives.
        if (clientId != null) {
            GTIntentService.deliver(context, serviceClass,
                    event(GTIntentService.EVENT_PID).putExtra("pid", Process.myPid()),
                    event(GTIntentService.EVENT_CLIENT_ID).putExtra("clientid", clientId),
                    event(GTIntentService.EVENT_ONLINE).putExtra("online", true));
        }
    }

    /** Null until initialize() has run, as before a registration. */
    public String getClientid(Context context) {
        return clientId;
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        // Only recorded, always true; the SDK sends feedback to its servers.
        feedbacks.add(taskid + ":" + messageid + ":" + actionid);
        return true;
    }

    /** Feedback sent so far, each "taskid:messageid:actionid". */
    public static List<String> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /**
     * Delivers a pass-through message to the registered GTIntentService, as the push service
     * would; returns false when no service is registered yet.
     */
    public static boolean deliverPayload(Context context, String taskId, String messageId, byte[] payload) {
        Class<? extends GTIntentService> serviceClass;
        String cid;
        synchronized (INSTANCE) {
            serviceClass = INSTANCE.intentService;
            cid = INSTANCE.clientId;
        }
        if (serviceClass == null) {
            return false;
        }
        String appid = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appid = info.metaData != null ? info.metaData.getString("PUSH_APPID") : null;
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: the message goes without an app id
        }
        GTIntentService.deliver(context, serviceClass, event(GTIntentService.EVENT_MESSAGE)
                .putExtra("appid", appid).putExtra("taskid", taskId).putExtra("messageid", messageId)
                .putExtra("payload", payload).putExtra("pkgname", context.getPackageName())
                .putExtra("clientid", cid));
        return true;
    }

    private static Intent event(int kind) {
        return new Intent().putExtra(GTIntentService.EVENT, kind);
    }
}
