/*
 * Receives Getui push events as a GTIntentService and turns payloads into notifications.
 * onReceiveMessageData acknowledges each message and parses the payload as JSON. It then splits
 * msg into a one-letter type and a detail value and picks a target Intent depending on whether the
 * app is in the foreground. Other callbacks only log.
 */
package com.zenvidex.chaojiwan.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zenvidex.chaojiwan.activity.LoadingActivity;
import com.zenvidex.chaojiwan.activity.MainActivity;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.JsonUtil;
import com.zenvidex.chaojiwan.util.NotificationUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiIntentService extends GTIntentService {

    private static int cnt;

    public GetuiIntentService() {
    }


    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d("GetuiSdkDemo", "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.e("GetuiSdkDemo", "onReceiveClientId -> " + "clientid = " + clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        // Feedback is sent before the payload is checked, so even an empty or malformed payload is
        // acknowledged.
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        if (payload == null) {
            Log.e("GetuiSdkDemo", "receiver payload = null");
        } else {
            if (payload != null) {
                // The bytes are decoded with the platform default charset, UTF-8 on Android. A
                // payload that is not a JSON object throws JSONException and reaches the catch
                // without any notification.
                String data = new String(payload);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only msg decides the branch taken below. title and desc become the
                    // notification text, and sc is passed on only in the foreground path.
                    String msg_type = JsonUtil.getStringOrEmpty(jsonObject, "msg");
                    String title = JsonUtil.getStringOrEmpty(jsonObject, "title");
                    String desc = JsonUtil.getStringOrEmpty(jsonObject, "desc");
                    String sc = JsonUtil.getStringOrEmpty(jsonObject, "sc");
                    if (CheckUtil.isNotEmpty(msg_type)) {
                        String type;
                        String type_sc;
                        // The first character is the type letter and everything from index 2
                        // onward is the detail, so index 1 is dropped. For example, "E_4370014"
                        // gives type "E" and type_sc "4370014", while "S" or "S_" gives an empty
                        // type_sc.
                        type = msg_type.substring(0, 1);
                        type_sc = msg_type.length() >= 2 ? msg_type.substring(2) : "";
                        // In the foreground the Intent targets MainActivity with type, type_sc and
                        // sc. The switch then only picks the last showNotification argument: S 5,
                        // I 4, C 9, W 7, E 6, M 8. Any other letter matches no case, and nothing
                        // is shown.
                        if (NotificationUtil.isAppInForeground(context)) {
                            Intent intent = MainActivity.getDetailIntent(context, type, type_sc, sc);
                            switch (type) {
                                case "S": {//普通消息的跳转
                                    NotificationUtil.showNotification(context, intent, title, desc, 5);
                                    break;
                                }
                                case "I": {
                                    NotificationUtil.showNotification(context, intent, title, desc, 4);
                                    break;
                                }
                                case "C": {
                                    NotificationUtil.showNotification(context, intent, title, desc, 9);
                                    break;
                                }
                                case "W": {
                                    NotificationUtil.showNotification(context, intent, title, desc, 7);
                                    break;
                                }
                                case "E": {
                                    NotificationUtil.showNotification(context, intent, title, desc, 6);
                                    break;
                                }
                                case "M": {
                                    NotificationUtil.showNotification(context, intent, title, desc, 8);
                                    break;
                                }
                            }
                        } else {
                            // In the background the Intent goes through LoadingActivity with type
                            // and type_sc only, so sc is not carried, and every type uses argument
                            // 1.
                            Intent launchIntent = LoadingActivity.createIntent(context, type, type_sc);
                            NotificationUtil.showNotification(context, launchIntent, title, desc, 1);
                        }
                    } else {
                        // With no msg value a notification still appears. In the background it
                        // opens LoadingActivity with argument 2; in the foreground it gets an
                        // Intent with no target and argument 3.
                        if (!NotificationUtil.isAppInForeground(context)) {
                            Intent intent = new Intent(context, LoadingActivity.class);
                            NotificationUtil.showNotification(context, intent, title, desc, 2);
                        } else {
                            Intent intent = new Intent();
                            NotificationUtil.showNotification(context, intent, title, desc, 3);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (data.equals("收到一条透传测试消息")) {
                    data = data + "-" + cnt;
                    cnt++;
                }
            }
            Log.d("GetuiSdkDemo",
                    "----------------------------------------------------------------------------------------------");
        }
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("GetuiSdkDemo", "onReceiveCommandResult -> " + cmdMessage);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("GetuiSdkDemo", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }
}
