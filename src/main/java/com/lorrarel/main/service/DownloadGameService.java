/*
 * Downloads an APK named in the start intent and hands it to the system package installer, showing
 * progress in an ongoing notification. onHandleIntent first looks for a parseable archive for the
 * same app and version and installs it directly. Otherwise it builds the notification, and
 * download() runs doDownloadFile synchronously on the service's worker thread. The download loop
 * writes to the shared contentView, notification and notificationManager fields, so
 * createNotification must run first. On success installAPKByUri turns the entry into a
 * tap-to-install notification and opens the installer; failures go through notifyDolownFail and a
 * main-thread toast posted via mHandler.
 */
package com.lorrarel.main.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.FileUtils;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.senseme.effects.download.OkHttpManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import events.EventBus;

public class DownloadGameService extends IntentService {
    private static final String TAG = DownloadGameService.class.getSimpleName();
    private PendingIntent pendingIntent;
    private Notification notification;
    /**
     * Content length of the current response, shared by all instances because it is static; OkHttp
     * reports -1 when the server sends no length.
     */
    static long totalSize;
    private RemoteViews contentView;
    private NotificationManager notificationManager;
    /**
     * A single fixed id, so the progress, success and failure states all replace the same
     * notification entry.
     */
    private int downloadNotifyId = 941;

    private String app_name;
    private String fileNameString;

    private static String down_url;

    public DownloadGameService() {
        super("download_apk");
    }

    /**
     * Posts a start event carrying the app name, then blocks until the file is written and the
     * install or failure handling has finished.
     */
    private void download() {
        Bundle bundle = new Bundle();
        bundle.putString("appName",app_name);
        EventBus.getInstance().post("tips_start_download_apk",bundle);
        //开始请求下载
        doDownloadFile(down_url, FileUtils.apkFile.toString());
    }

    /**
     * A file counts as complete only if PackageManager can parse it as a package archive; a null
     * PackageInfo or any exception yields false, so a truncated download is rejected.
     */
    public static boolean getUninstalledApkInfo(Context context, String filename) {
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(FileUtils.getFilePath(filename),
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                result = true;
            }
        } catch (Exception e) {
            String message = "*****  解析未安装的 apk 出现异常 *****+e.getMessage" + e.toString();
        }
        return result;
    }

    /**
     * 下载完成启动安装
     */
    private void installAPKByUri() {
        LogUtil.logWarnWithTag(TAG, "下载完成----installAPKByUri");
        Uri uri = CommonUtil.getFileUri(this.getApplicationContext(), FileUtils.apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there; request code 0 with FLAG_UPDATE_CURRENT reuses and refreshes one intent.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getActivity(this, 0,
                    intent,  PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
            pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Assigning auto-cancel replaces the ongoing flag, so the finished entry can be dismissed
        // and disappears when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent;
        contentView.setTextViewText(R.id.notificationTitle, app_name + getString(R.string.down_sucess));
        contentView.setTextViewText(R.id.notificationPercent, "100%");
        contentView.setProgressBar(R.id.notificationProgress, 100, 100, false);
        notification.contentView = contentView;

        // The caller cancelled this id just before, so this posts the finished notification as a
        // new entry.
        notificationManager.notify(downloadNotifyId, notification);

        Intent installIntent = new Intent();
        // NEW_TASK is needed to start an activity from a service context; the read grant lets the
        // installer open the URI.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(Intent.ACTION_VIEW);
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(installIntent);

        Bundle bundle = new Bundle();
        bundle.putInt("progress",100);
        bundle.putString("update_file_path", FileUtils.getFilePath(fileNameString));
    }

    private void notifyDolownFail() {
        // Returns without doing anything if createNotification never built the notification, since
        // there is nothing to update.
        if (notification == null || notificationManager == null) {
            return;
        }

        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // A new RemoteViews is built rather than editing the progress view, with the bar hidden
        // and 0% shown.
        contentView = new RemoteViews(getPackageName(), (R.layout.license_item_notification));
        contentView.setTextViewText(R.id.notificationTitle, app_name + getString(R.string.down_fail));
        contentView.setTextViewText(R.id.notificationPercent, "0%");
        contentView.setViewVisibility(R.id.notificationProgress, View.GONE);
        notification.contentView = contentView;
        notificationManager.notify(downloadNotifyId, notification);
    }

    /**
     * 显示下载进度
     */
    public void createNotification() {
        try {
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = null;
            // Notification channels exist only from Android O; older versions use the channel-less
            // builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("dlApk", "正在下载", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("通知渠道的描述1");
                channel.enableLights(true);
                notificationManager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(this, "dlApk");
            } else {
                builder = new NotificationCompat.Builder(this);
            }

            notification = builder.setTicker(app_name + getString(R.string.is_downing)).setSmallIcon(R.drawable.ns_logo_twoing_push).setCategory(NotificationCompat.CATEGORY_PROGRESS).setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX).build();
            //设置通知栏长时间显示
            notification.flags = Notification.FLAG_ONGOING_EVENT;

            contentView = new RemoteViews(getPackageName(), (R.layout.license_item_notification));
            contentView.setTextViewText(R.id.notificationTitle, app_name + getString(R.string.is_downing));
            contentView.setTextViewText(R.id.notificationPercent, "0%");
            contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
            notification.contentView = contentView;
            notificationManager.notify(downloadNotifyId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the OkHttp call with execute() and passes the result to a locally built Callback
     * instead of enqueueing it, so all work stays on the IntentService thread. An IOException
     * thrown by execute() or out of onResponse, for example when the output file cannot be opened,
     * reaches onFailure through the catch at the end.
     */
    public void doDownloadFile(final String url, final String savePath) {
        LogUtil.logWarnWithTag(TAG, "开始下载" + "  下载地址 = " + url + "  保存文件路径  == " + savePath);
        final Request.Builder builder = new Request.Builder()
                .url(url);
        final Request request = builder.build();
        OkHttpManager manager = new OkHttpManager();
        final Call downloadCall = manager.getOkHttpClient().newCall(request);
        final Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.logWarnWithTag(TAG, "下载失败 " + e.toString());
                // mHandler is set to null in onDestroy, hence the check.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(500);
                }
                notifyDolownFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.logWarnWithTag(TAG, "开始下载" + "  下载地址 = " + url + "  保存文件路径  == " + savePath);
                // A non-2xx status only updates the notification; no toast is sent and no file is
                // written.
                if (!response.isSuccessful()) {
                    LogUtil.logWarnWithTag(TAG, "下载失败 code == " + response.code());
                    response.close();
                    notifyDolownFail();
                    return;
                }
                byte[] buf = new byte[1024 * 1536];
                int len;
                long sum = 0;
                InputStream inputStream = response.body() != null ? response.body().byteStream() : new FileInputStream("");
                // Append mode is off, so any earlier partial file at savePath is truncated.
                FileOutputStream fos = new FileOutputStream(savePath, false);
                totalSize = response.body() != null ? response.body().contentLength() : 0;
                LogUtil.logWarnWithTag(TAG, "----totalSize----" + totalSize);

                long lastDowloadProgress0 = 0;
                try {
                    while ((len = inputStream.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Integer percent: with totalSize 10,000,000 and sum 1,572,864 it is 15.
                        // An unknown or zero length keeps it at 0.
                        long tempProgress = totalSize > 0 ? sum * 100 / totalSize : 0;
                        // Skips the refresh until the percent has risen by at least one, which
                        // limits notify calls to about 100; while the last shown value is still 0,
                        // every chunk refreshes.
                        if (lastDowloadProgress0 != 0 && ((tempProgress - lastDowloadProgress0) < 1)) {
                            continue;
                        }
                        contentView.setTextViewText(R.id.notificationPercent, tempProgress + "%");
                        contentView.setProgressBar(R.id.notificationProgress, 100, (int) tempProgress, false);
                        notification.contentView = contentView;

                        LogUtil.logWarnWithTag("UpdateApkService", "tempProgress = " + tempProgress + " lastDowloadProgress = " + tempProgress);
                        lastDowloadProgress0 = tempProgress;
                        notificationManager.notify(downloadNotifyId, notification);
                    }
                    // Installs only when the byte count matches the declared length, or, when no
                    // length was declared, once at least one byte has arrived.
                    if (sum == totalSize || (totalSize < 0 && sum > 0)) {
                        if (notificationManager != null) {
                            // Clears the ongoing progress entry before installAPKByUri posts the
                            // finished one under the same id.
                            notificationManager.cancel(downloadNotifyId);
                        }
                        installAPKByUri();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(500);
                    }
                    notifyDolownFail();
                    LogUtil.logWarnWithTag(TAG, "下载失败    错误信息  == " + e.toString());
                    // The partial file is deleted using the name built from fileNameString, which
                    // is the same path onHandleIntent checks on the next start.
                    File file = new File(FileUtils.getFilePath(fileNameString));
                    file.delete();
                } finally {
                    fos.close();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            }
        };
        try {
            callback.onResponse(downloadCall, downloadCall.execute());
        } catch (IOException e) {
            callback.onFailure(downloadCall, e);
        }
    }

    /**
     * 超时时Handler消息回调处理
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is bound to the main looper so the toast can be shown from the worker
            // thread; 500 is the only code sent, and both failure paths send it.
            if (msg.what == 500) {
                ToastUtil.showMessage(DownloadGameService.this, "链接超时~");
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops queued toasts and nulls the field, which the sends in doDownloadFile check
            // for.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // Without extras nothing is downloaded and no notification is created.
        if (extras == null) {
            return;
        }
        app_name = extras.getString("Key_App_Name");
        down_url = extras.getString("Key_Down_Url");
        // The file name is the app name plus the version name, so each version maps to its own
        // local file.
        fileNameString = app_name + extras.getString("version_name");
        //提前判断apk包是否已经下载完成 或者 下载未完成
        File file = new File(FileUtils.getFilePath(fileNameString));
        // An existing file is either installed directly, skipping the download and notification,
        // or deleted when it does not parse as an APK.
        if (file.exists()) {
            boolean result = DownloadGameService.getUninstalledApkInfo(getApplicationContext(), fileNameString);
            //校验apk包完整性
            if (result) {
                final Intent installIntent = new Intent();
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setAction(Intent.ACTION_VIEW);
                Uri uri = CommonUtil.getFileUri(getApplicationContext(), file);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(installIntent);
                return;
            } else {
                String message = "删除不完整的apk包   路径 == " + file.getAbsolutePath();
                file.delete();
            }
        }
        // This must run before createNotification and download(); the download loop writes to
        // FileUtils.apkFile and uses the notification fields.
        FileUtils.prepareDownloadFile(app_name + extras.getString("version_name"));
        createNotification();
        //开始下载
        download();
    }
}
