package com.zenvidex.chaojiwan.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zenvidex.chaojiwan.R;

import java.util.List;

public class NotificationUtil {	
	
	/**
	 * 显示通知类
	 * @param context 上下文
	 * @param title 标题
	 * @param content 内容
	 * @param notificationId 通知id
	 */
	public static void showNotification(Context context, Intent intent,
			String title, String content, int notificationId) {
		// The notificationId is the request code, so each notification keeps its own intent's
		// extras. FLAG_ONE_SHOT allows the intent to be used once.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Android 8+ shows notifications only on an existing channel
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel("push", "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "push");

		builder.setDefaults(Notification.DEFAULT_ALL)
				.setSmallIcon(R.mipmap.ic_notify)
				.setLargeIcon(BitmapFactory.decodeResource(
								context.getResources(), R.mipmap.ic_lanucher))
				.setContentTitle(title).setContentText(content)
				.setContentIntent(pendingIntent)
				.setTicker(content)
				.setAutoCancel(true)
				.setOngoing(false);		
		// The expanded view shows the full content, which the single-line text may cut off.
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.setBigContentTitle(title);
		bigTextStyle.bigText(content);
		
		builder.setStyle(bigTextStyle);
		// Posting again with the same notificationId replaces the notification already shown.
		notificationManager.notify(notificationId, builder.build());
	}
	
	/**
	 * 检查App是否运行是否在前台
	 */
	public static boolean isAppInForeground(Context context) {
		// Scans up to 100 tasks. Any task whose top and base activities both belong to this
		// package counts, but only while this process is in the foreground; a task that is still
		// alive in the background does not.
		boolean running = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		RunningAppProcessInfo state = new RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(state);
		if (state.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
			return false;
		}
		List<RunningTaskInfo> rti = am.getRunningTasks(100);
		for (RunningTaskInfo task : rti) {
			if (task.topActivity.getPackageName().equals("com.zenvidex.chaojiwan")
					&& task.baseActivity.getPackageName().equals("com.zenvidex.chaojiwan")) {
				running = true;
				break;
			}
		}
		return running;
	}
}
