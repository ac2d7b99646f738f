/*
 * Downloads an update APK in a started service and shows its progress in a status-bar
 * notification. showUpdateDialog asks the user and then calls startUpdate, which passes the url
 * and app name as extras to onStartCommand. onStartCommand prepares storage and posts the first
 * notification, and startDownload then opens the connection on a worker thread. DownloadTask
 * streams the body to a file and updates the shared notification, then posts 1 or 0 to a
 * main-thread Handler. That Handler posts the final notification, launches the installer on
 * success and stops the service.
 */
package com.zenvidex.chaojiwan.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;

import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.MainActivity;
import com.zenvidex.chaojiwan.event.EventBus;
import com.zenvidex.chaojiwan.event.FinishEvent;
import com.zenvidex.chaojiwan.util.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {
    private String downloadUrl;
    /**
     * Every notify call uses this id, so progress updates and the final result replace one
     * notification instead of stacking.
     */
    private int notificationId = 1;
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * showNotification creates this view and DownloadTask.updateProgress rewrites its percent text
     * and bar, so it must exist before the first progress update.
     */
    RemoteViews notificationView;
    private String appName;
    private Notification.Builder notificationBuilder;
    private PendingIntent pendingIntent;
    private Intent mainIntent;


    /**
     * Resolves a name against the external storage root; for example, "chaojiwan.apk" becomes a
     * file directly under the root.
     */
    private File getStorageFile(String fileName) {
        return new File(Environment.getExternalStorageDirectory() + File.separator + fileName);
    }

    public static void startUpdate(Context context, String url) {
        Intent it = new Intent(context, UpdateService.class);
        it.putExtra("appName", context.getString(R.string.app_name));
        it.putExtra("url", url);
        context.startService(it);
    }

    /**
     * Only the string "1" counts as forced, so null, "0" or any other value gives an ordinary
     * cancelable dialog.
     */
    public static void showUpdateDialog(final Context context, final String url, final String force) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("应用升级")
                .setMessage("发现新版本，要立即更新吗?")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        startUpdate(context, url);
                        // For a forced update, FinishEvent(true) is posted right after the service
                        // is started. The download itself runs in the service, not in the screen
                        // that showed the dialog.
                        if ("1".equals(force)) {
                            EventBus.getInstance().post(new FinishEvent(true));
                        }
                    }
                }).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // 取消的话，关闭拥有者activity即可
                        if ("1".equals(force)) {
                            // Declining a forced update clears the stored USER_INFO preference
                            // before FinishEvent(true) is posted.
                            PreferenceUtil.putString(Constants.USER_INFO, null);
                            EventBus.getInstance().post(new FinishEvent(true));
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }

                    }
                });

        if ("1".equals(force)) {
            // A forced dialog ignores back and outside touches, which leaves only the two buttons.
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    /**
     * Returns false only when the folder is missing and mkdirs fails. In every other case it also
     * makes sure the APK file inside the folder exists.
     */
    private boolean prepareDownloadDir() {

        File downLoadDir = getStorageFile("chaojiwan");
        boolean preReady = true;
        if (downLoadDir.exists()) {
            prepareApkFile();
        } else {
            boolean mkdirs = downLoadDir.mkdirs();
            if (mkdirs) {
                prepareApkFile();
            } else {
                preReady = false;
            }

        }
        return preReady;
    }

    private void prepareApkFile() {
        File downLoadApk = getStorageFile("chaojiwan" + File.separator + "chaojiwan" + ".apk");
        if (!downLoadApk.exists()) {
            try {
                downLoadApk.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 显示在状态栏中的通知
    public void showNotification() {

        // 创建通知的内容
        notificationView = new RemoteViews(getPackageName(), R.layout.notification_item);
        notificationView.setTextViewText(R.id.notificationTitle, appName + "—正在下载");
        notificationView.setTextViewText(R.id.notificationPercent, "0%");
        notificationView.setProgressBar(R.id.notificationProgress, 100, 0, false);

        // 点击通知栏默认启动的Activity
        mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the progress notification opens MainActivity, and SINGLE_TOP avoids stacking a
        // new copy when it is already on top.
        pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE);

        notificationBuilder = new Notification.Builder(this);
        notificationBuilder.setSmallIcon(R.mipmap.ic_lanucher);
        notificationBuilder.setTicker("开始下载 " + appName);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notification = notificationBuilder.build();
        // Sound and vibration apply only to this first post. defaults is reset to 0 right after
        // notify, so the later progress posts, which reuse this object, stay silent.
        notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        notification.contentView = notificationView;
        notification.contentIntent = pendingIntent;

        // 将通知添加到状态栏中
        notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
        // 设置此通知的特性
        notification.defaults = 0;
    }

    // 开始下载文件
    public void download(String downloadUrl, String saveFile, Handler handler) throws Exception {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;

        URL url = new URL(downloadUrl);
        conn = (HttpURLConnection) url.openConnection();
        // Both limits are 5000 ms. A stall while connecting fails here, and a stall during a read
        // fails inside DownloadTask; both end as failure message 0.
        conn.setConnectTimeout(5 * 1000);
        conn.setReadTimeout(5 * 1000);
        // 获取文件的大小
        int fileSize = conn.getContentLength();
        int responseCode = conn.getResponseCode();
        // A 404 throws, and the worker thread turns that into message 0. Other error statuses make
        // getInputStream throw an IOException with the same result.
        if (responseCode == 404) {
            throw new Exception("fail!");
        }
        is = conn.getInputStream();
        fos = new FileOutputStream(saveFile, false);
        new DownloadTask(is, fos, handler).execute(fileSize);

    }

    private class DownloadTask extends AsyncTask<Integer, Integer, Boolean> {
        private InputStream is;
        private FileOutputStream fos;
        private Handler handler;

        public DownloadTask(InputStream is, FileOutputStream fos, Handler handler) {
            this.is = is;
            this.fos = fos;
            this.handler = handler;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            int fileSize = params[0];
            int downloadByte = 0;
            byte buf[] = new byte[1024];
            int numRead = 0;
            int updateTemp = 0;
            // 上次通知的进度，只有进度增加时才更新
            int lastProgress = 0;
            try {
                while ((numRead = is.read(buf)) != -1) {
                    fos.write(buf, 0, numRead);
                    downloadByte += numRead;
                    // The long product cannot overflow, whereas an int downloadByte * 100 would
                    // pass Integer.MAX_VALUE after about 21 MB. For example, with fileSize
                    // 2000000, after 20480 bytes 2048000 / 2000000 gives 1, so 1% is published.
                    updateTemp = fileSize > 0 ? (int) (downloadByte * 100L / fileSize) : 0;
                    // Progress is published once per new whole percent rather than once per
                    // 1024-byte chunk.
                    if (updateTemp > lastProgress) {
                        Log.d("UpdateService", "update: " + updateTemp + "%");
                        publishProgress(updateTemp);
                        lastProgress = updateTemp;
                    }
                }
            } catch (Exception e) {
                Log.d("UpdateService", "download err===>\n");
                e.printStackTrace();
                return false;
            } finally {
                try {
                    fos.close();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the main thread and forwards the result to the handler as message 1 for
            // success or 0 for failure.
            notifyResult(aBoolean);
            super.onPostExecute(aBoolean);
        }

        protected void notifyResult(Boolean result) {
            if (result) {
                handler.sendMessage(handler.obtainMessage(1));
            } else {
                handler.sendMessage(handler.obtainMessage(0));
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        protected void updateProgress(Integer... values) {
            int progress = values[0];
            notificationView.setTextViewText(R.id.notificationPercent, progress + "%");// 显示进度
            notificationView.setProgressBar(R.id.notificationProgress, 100, progress, false);
            notificationManager.notify(notificationId, notification);
        }
    }


    public void startDownload() {
        // This Handler is created during onStartCommand on the main thread, so handleMessage runs
        // there for both the DownloadTask result and the worker thread's failure message.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                //在通知栏提示更新下载情况时添加声音
                notification.defaults |= Notification.DEFAULT_SOUND;
                switch (msg.what) {
                    case 0:
                        notificationBuilder.setContentTitle(appName);
                        notificationBuilder.setContentText("下载失败");
                        notificationBuilder.setContentIntent(pendingIntent);
                        break;

                    case 1:

                        //点击安装apk
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        Uri uri;
                        //安装apk
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                            uri = FileProvider.getUriForFile(getApplicationContext(), "com.zenvidex.chaojiwan.fileProvider", getStorageFile("chaojiwan.apk"));
                            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        } else {
                            installIntent.setDataAndType(Uri.fromFile(getStorageFile("chaojiwan.apk")),
                                    "application/vnd.android.package-archive");
                            // NEW_TASK is needed because startActivity is called from a Service
                            // context.
                            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        startActivity(installIntent);
                        pendingIntent = PendingIntent.getActivity(UpdateService.this, 0,
                                installIntent, PendingIntent.FLAG_IMMUTABLE);
                        notificationBuilder.setTicker(appName + "下载完成");
                        notificationBuilder.setContentTitle(appName);
                        notificationBuilder.setContentText("下载完成");
                        notificationBuilder.setContentIntent(pendingIntent);
                        break;
                    default:
                        break;
                }

                // Rebuilding from the builder drops the custom progress view, so the final
                // notification shows the builder's title and text, and FLAG_AUTO_CANCEL clears it
                // when tapped.
                notification = notificationBuilder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;

                notificationManager.notify(notificationId, notification);
                // 停止服务
                stopService(mainIntent);
                stopSelf();
            }
        };
        // A plain thread is used because download opens the connection synchronously. Any
        // exception there, including the 404 case, becomes message 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(downloadUrl, getStorageFile("chaojiwan.apk").toString(), handler);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(0));
                }

            }
        }).start();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null Intent when it restarts the service after killing it. There is
        // no url in that case, so the service stops at once.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        downloadUrl = intent.getStringExtra("url");
        appName = intent.getStringExtra("appName");

        // 准备下载目录和文件
        prepareDownloadDir();
        // showNotification sets notification, notificationManager and pendingIntent, which
        // DownloadTask and the handler use, so it must run before startDownload.
        showNotification();
        startDownload();
        return super.onStartCommand(intent, flags, startId);
    }
}
