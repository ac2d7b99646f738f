/*
 * Handles Getui pushes that arrive as broadcasts, switching on an int action read from the Intent
 * extras. For 10001 it acknowledges the message, parses the payload JSON and shows a notification.
 * The target depends on the msg field and on whether the app is in the foreground, the same
 * decision GetuiIntentService makes.
 */
package com.zenvidex.chaojiwan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.zenvidex.chaojiwan.activity.LoadingActivity;
import com.zenvidex.chaojiwan.activity.MainActivity;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.JsonUtil;
import com.zenvidex.chaojiwan.util.NotificationUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推发来的消息，有SDK负责监听获取
 */
public class GetuiMessageReceiver extends BroadcastReceiver {

    public static StringBuilder messageLog = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            case 10001:// 接收消息内容
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // The message is acknowledged before the null check, so a broadcast with no
                // payload is still reported back and then ignored.
                PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                if (payload != null) {
                    // 解析消息后再做通知展现
                    String data = new String(payload);

                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String msg = JsonUtil.getStringOrEmpty(jsonObject, "msg");
                        String title = JsonUtil.getStringOrEmpty(jsonObject, "title");
                        String details = JsonUtil.getStringOrEmpty(jsonObject, "desc");
                        String sc = JsonUtil.getStringOrEmpty(jsonObject, "sc");
                        if (CheckUtil.isNotEmpty(msg)) {
                            String type = msg.substring(0, 1);
                            // The type is the first letter and type_sc starts at index 2, skipping
                            // index 1: "M_3426" gives "M" and "3426". The test here is > 2, but a
                            // two-character msg gets an empty type_sc either way, because
                            // substring(2) of a two-character string is empty.
                            String type_sc = msg.length() > 2 ? msg.substring(2) : "";
                            if (NotificationUtil.isAppInForeground(context)) {
                                Intent detailIntent = MainActivity.getDetailIntent(context, type, type_sc, sc);
                                // In the foreground a MainActivity detail Intent that includes sc
                                // is used, with a per-type last argument: I 4, S 5, E 6, W 7, M 8,
                                // C 9. A letter outside this chain falls through with no
                                // notification.
                                if (type.equals("I")) {
                                    NotificationUtil.showNotification(context, detailIntent, title, details, 4);
                                } else if (type.equals("S")) {
                                    NotificationUtil.showNotification(context, detailIntent, title, details, 5);
                                } else if (type.equals("E")) {
                                    NotificationUtil.showNotification(context, detailIntent, title, details, 6);
                                } else if (type.equals("W")) {
                                    NotificationUtil.showNotification(context, detailIntent, title, details, 7);
                                } else if (type.equals("M")) {
                                    NotificationUtil.showNotification(context, detailIntent, title, details, 8);
                                } else if (type.equals("C")) {
                                    NotificationUtil.showNotification(context, detailIntent, title, details, 9);
                                }
                            } else {
                                // In the background a LoadingActivity Intent is built from type
                                // and type_sc alone, dropping sc, and argument 1 is always used.
                                Intent launchIntent = LoadingActivity.createIntent(context, type, type_sc);
                                NotificationUtil.showNotification(context, launchIntent, title, details, 1);
                            }

                        } else {
                            // When msg is empty, the background case gets a plain LoadingActivity
                            // Intent with argument 2, and the foreground case gets an Intent with
                            // no component and argument 3.
                            if (!NotificationUtil.isAppInForeground(context)) {
                                Intent loadingIntent = new Intent(context, LoadingActivity.class);
                                NotificationUtil.showNotification(context, loadingIntent, title, details, 2);
                            } else {
                                Intent emptyIntent = new Intent();
                                NotificationUtil.showNotification(context, emptyIntent, title, details, 3);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 10002:  // cid 更新
                bundle.getString("clientid");
                break;
        }
    }


}
