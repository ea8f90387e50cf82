/*
 * Downloads an updated APK on the IntentService worker thread and then launches the package
 * installer for it. onHandleIntent builds a file name from the app name and version extras. If a
 * parseable APK with that name already exists, it installs it straight away. Otherwise it deletes
 * the old file, posts a progress notification and downloads. The request runs synchronously
 * through OkHttp, and the response is passed by hand into a Callback whose onResponse streams to
 * disk, redraws the shared RemoteViews and then calls installAPKByUri. Both failure paths restore
 * the FileUtils.downloading and AppPrefs update flags and post an EventBus failure event.
 * createNotification must run before the download, because the loop and installAPKByUri use the
 * builder, notification and contentView fields it fills.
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
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.lorrarel.main.R;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.FileUtils;
import com.lorrarel.main.common.util.LogUtil;
import com.senseme.effects.download.OkHttpManager;

import events.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateApkService extends IntentService {
    private String fileNameString;
    /**
     * Length reported by the HTTP body, set to 0 when there is no body. Because it is static, one
     * value is shared by every instance, and both the progress loop and the completion check read
     * it.
     */
    static long totalSize;
    private Intent updateIntent;
    private PendingIntent pendingIntent;
    private Notification notification;
    private NotificationManager notificationManager;
    private String app_name;
    public UpdateApkService() {
        super("updateapk");
    }

    /**
     * Set from the Key_Down_Url extra on each handled intent and read by download(). Because it is
     * static, it holds the URL of the last intent handled.
     */
    private static String downUrl;//新App下载地址
    public static final int UPDATE_PROGRESS = 0;
    public static final String Install_Apk = "Install_Apk";

    /**
     * 解析未安装的apk文件，能解析出包信息时返回true
     */
    public static boolean getUninstalledApkInfo(Context context, String  appName) {
        // Any exception while resolving the path or parsing is swallowed and reported as false, so
        // a truncated or corrupt file counts as not installable. onHandleIntent uses the result to
        // choose between installing an existing file and deleting it.
        boolean result = false;
        try {
            // appName here is the combined app-name-plus-version file name built in
            // onHandleIntent, turned into a path by FileUtils.
            String filePath = FileUtils.getFilePath(appName);
            PackageManager pm = context.getPackageManager();
            // getPackageArchiveInfo returns null when the file cannot be parsed as a package,
            // which leaves result false.
            PackageInfo info = pm.getPackageArchiveInfo(filePath,
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                result = true;
            }
        } catch (Exception e) {
            new StringBuilder().append("*****  解析未安装的 apk 出现异常 *****+e.getMessage").append(e.toString());
        }
        return result;
    }



    /**
     * Filled by createNotification and reused by installAPKByUri to rebuild the notification with
     * an install action; it stays null until createNotification succeeds.
     */
    NotificationCompat.Builder builder = null;

    /**
     * 下载完成后调起apk文件的安装
     */
    private void installAPKByUri() {
        LogUtil.logWarnWithTag("UpdateApkService", "下载完成----installAPKByUri");
        // FileUtils.apkFile is the same target that download() passed to doDownloadFile, so the
        // installer opens the file that was just written.
        Uri apkUri = CommonUtil.getFileUri(getApplicationContext(), FileUtils.apkFile);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
        // added there. Older releases get only FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    install, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    install, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        notification.flags = Notification.FLAG_AUTO_CANCEL; // 重新设置为可取消，用户才能点击，不然会一直显示
        // Rebuilding from the shared builder attaches the install intent. The result is posted
        // under id 0, separate from the progress notification, which uses the layout resource id.
        notification = builder.setContentIntent(pendingIntent)
                .build();
        notificationManager.notify(0, notification);

        // Marks the progress notification as complete at 100% and reposts it under the layout id.
        // doDownloadFile cancels that id right after this method returns.
        contentView.setTextViewText(R.id.notificationTitle, app_name+getString(R.string.down_sucess));
        contentView.setTextViewText(R.id.notificationPercent, 100 + "%");
        // 应用更新UI
        contentView.setProgressBar(R.id.notificationProgress, 100, 100, false);
        notification.contentView = contentView;
        notificationManager.notify(R.layout.license_item_notification, notification);

        // Besides the tappable notification, the installer is also started directly.
        // FLAG_ACTIVITY_NEW_TASK is needed because a Service has no task of its own, and the read
        // grant lets the installer open the content URI.
        Intent installIntent = new Intent();
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(Intent.ACTION_VIEW);
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        installIntent.setDataAndType(apkUri,
                "application/vnd.android.package-archive");
        startActivity(installIntent);

        Bundle mBundle = new Bundle();
        mBundle.putInt("progress", 100);
        mBundle.putString("update_file_path", FileUtils.getFilePath(fileNameString));
        // Restores the flags that onResponse cleared when the download began.
        AppPrefs.getInstance().setUpdataFlag(true);
        FileUtils.downloading = false;
    }

    /**
     * 失败后默认更新通知栏
     */
    private void notifyDolownFail() {
        // The guard covers a createNotification call that threw before these fields were set.
        if (notification != null && notificationManager != null) {
            notification.flags = Notification.FLAG_AUTO_CANCEL; // 重新设置为可取消，用户才能点击，不然会一直显示
            // A fresh RemoteViews replaces the progress one, so the failure text shows and the
            // progress bar is hidden.
            contentView = new RemoteViews(getPackageName(), R.layout.license_item_notification);
            contentView.setTextViewText(R.id.notificationTitle, app_name + getString(R.string.down_fail));
            contentView.setTextViewText(R.id.notificationPercent, "0%");
            contentView.setViewVisibility(R.id.notificationProgress, View.GONE);
            notification.contentView = contentView;

            notificationManager.notify(R.layout.license_item_notification, notification);
        }
    }

    /**
     * Shared by createNotification, the download loop, installAPKByUri and notifyDolownFail. Each
     * edit appears only after the notification is posted again.
     */
    private RemoteViews contentView;
    /**
     * 创建通知到状态栏
     */
    public void createNotification() {
        try {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String CHANNEL_ONE_ID = "upapk";
            // 通知渠道的名称
            String CHANNEL_ONE_NAME = "正在下载";
            // Notification channels exist only from Android O, so older releases build without a
            // channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 渠道id
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                // 对通知渠道的描述
                notificationChannel.setDescription("通知渠道的描述1");
                // 开启指示灯
                notificationChannel.enableLights(true);


                notificationManager.createNotificationChannel(notificationChannel);
                builder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID);
            } else {
                builder = new NotificationCompat.Builder(this);
            }
            notification = builder.setTicker(app_name + getString(R.string.is_downing)) //点开通知应用时状态栏出现更新提示
                    .setSmallIcon(R.drawable.ns_logo_twoing_push)
                    .setCategory("progress")
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .build();
            // Plain assignment replaces every flag the builder set, including the auto-cancel bit,
            // so the notification is ongoing and cannot be swiped away during the download.
            notification.flags = Notification.FLAG_ONGOING_EVENT;

            contentView = new RemoteViews(getPackageName(), R.layout.license_item_notification);
            contentView.setTextViewText(R.id.notificationTitle, app_name + getString(R.string.is_downing));
            contentView.setTextViewText(R.id.notificationPercent, "0%");
            // 应用更新UI
            contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
            notification.contentView = contentView;
            // The layout resource id doubles as the notification id. Every later progress, success
            // and failure update posts or cancels under this same id.
            notificationManager.notify(R.layout.license_item_notification, notification);
        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so onHandleIntent goes on to download()
            // regardless.
            e.printStackTrace();
        }

    }



    /**
     * 真正下载文件。
     *
     * @param url      下载地址
     * @param fileName 文件保存地址
     */
    public void doDownloadFile(final String url, final String fileName) {
        LogUtil.logWarnWithTag("UpdateApkService", "开始下载  下载地址 = " + url + "  保存文件路径  == " + fileName);
        Request request = new Request.Builder()
                .url(url)
                .build();

        final OkHttpManager okHttpManager = new OkHttpManager();
        // execute() blocks the IntentService worker thread. The callback below is invoked by hand
        // at the end of this method rather than through enqueue.
        final Call call = okHttpManager.getOkHttpClient().newCall(request);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.logWarnWithTag("UpdateApkService", "下载失败 " + e.toString());
                notifyDolownFail();
                FileUtils.downloading = false;
                AppPrefs.getInstance().setUpdataFlag(true);
                EventBus.getInstance().post("action_down_apk_fail");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status takes the same failure path as a network error, with the status
                // code in the message. The body is closed first to release the connection.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                LogUtil.logWarnWithTag("UpdateApkService", "开始下载  下载地址 = " + url + "  保存文件路径  == " + fileName);
                long downloadCount = 0;
                long lastProgress = 0;
                int readsize = 0;
                byte[] buff = new byte[8192];
                // Marks a download as in progress; the success path and both failure paths set
                // these back.
                AppPrefs.getInstance().setUpdataFlag(false);
                FileUtils.downloading = true;
                InputStream inputStream;
                if (null != response.body()) {
                    inputStream = response.body().byteStream();
                } else {
                    inputStream = new FileInputStream("");
                }
                FileOutputStream fileOutputStream = new FileOutputStream(fileName, false);
                // OkHttp reports -1 when the length is unknown. With -1 or 0, the loop skips
                // progress updates and the download counts as complete once the stream ends.
                totalSize = null != response.body() ? response.body().contentLength() : 0;
                LogUtil.logWarnWithTag("UpdateApkService", "----totalSize----" + totalSize);
                try {
                    while ((readsize = inputStream.read(buff)) != -1) {
                        fileOutputStream.write(buff, 0, readsize);
                        downloadCount += readsize;//已下载大小
                        LogUtil.logWarnWithTag("UpdateApkService", "readsize  = " + readsize + " downloadCount = " + downloadCount + "  total  = " + totalSize);
                        // Whole percentage, multiplied before dividing so it does not truncate to
                        // zero. For example, 8,192 bytes of 1,000,000 gives 819,200 / 1,000,000 =
                        // 0, and 20,000 bytes gives 2.
                        long progress = totalSize > 0 ? (downloadCount * 100) / totalSize : 0;//下载进度
                        // While lastProgress is still 0, every chunk reposts. After that, only a
                        // rise of at least one whole percent does, so a 1,000,000-byte file is
                        // redrawn about once per 10,000 bytes rather than on every read.
                        if (totalSize <= 0 || (lastProgress != 0 && progress - lastProgress < 1)) {
                            continue;
                        }
                        contentView.setTextViewText(R.id.notificationPercent, progress + "%");
                        // 应用更新UI
                        contentView.setProgressBar(R.id.notificationProgress, 100, (int) progress, false);
                        notification.contentView = contentView;
                        LogUtil.logWarnWithTag("UpdateApkService", "tempProgress = " + progress + " lastDowloadProgress = " + progress);
                        notificationManager.notify(R.layout.license_item_notification, notification);
                        lastProgress = progress;
                    }

                    // Installs only when the byte count matches the reported length, or when no
                    // length was known. A shorter stream with a known length skips installation.
                    if (totalSize <= 0 || totalSize == downloadCount) {
                        installAPKByUri();
                        if (null != notificationManager) {
                            // Removes the progress notification that installAPKByUri just set to
                            // 100%. The id 0 notification carrying the install action stays.
                            notificationManager.cancel(R.layout.license_item_notification);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading, writing or updating the notification takes the
                    // failure path. It deletes the file at FileUtils.getFilePath(fileNameString),
                    // the same path onHandleIntent checks for an earlier download.
                    notifyDolownFail();
                    FileUtils.downloading = false;
                    AppPrefs.getInstance().setUpdataFlag(true);
                    EventBus.getInstance().post("action_down_apk_fail");
                    File deletefile = new File(FileUtils.getFilePath(fileNameString));
                    deletefile.delete();
                    new StringBuilder().append("下载失败    错误信息  == ").append(e.toString());
                } finally {
                    // Runs on success and failure alike. An IOException from close propagates out
                    // of onResponse into the handler below.
                    fileOutputStream.close();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            }
        };
        try {
            // An IOException thrown inside onResponse, such as failing to open the output file,
            // also lands here and is reported through onFailure.
            callback.onResponse(call, call.execute());
        } catch (IOException e) {
            callback.onFailure(call, e);
        }
    }


    @Override
    public void onHandleIntent(Intent intent) {
        // IntentService handles intents one at a time on a single worker thread, so the blocking
        // download here stays off the main thread.
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        app_name = extras.getString("Key_App_Name");
        downUrl = extras.getString("Key_Down_Url");
        // String concatenation turns a missing extra into the text "null" rather than a null
        // reference, so the name is never null.
        fileNameString = app_name+extras.getString("version_name");
        // Rejects names that contain a path separator, or that equal . or .., before they are used
        // to build a path.
        if (!isPlainFileName(fileNameString)) {
            return;
        }
        final String filePath = FileUtils.getFilePath(fileNameString);
        File file = new File(filePath);
        if (file.exists()) {
            // A file that parses as a package is taken as a complete earlier download and
            // installed without downloading again; otherwise it is deleted as partial.
            if (getUninstalledApkInfo(getApplicationContext(), fileNameString)) {//已下载完整的安装包，直接安装
                Intent installIntent = new Intent();
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setAction(Intent.ACTION_VIEW);
                Uri uri = CommonUtil.getFileUri(getApplicationContext(), file);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(installIntent);
                return;
            } else {
                new StringBuilder().append("删除不完整的apk包   路径 == ").append(file.getAbsolutePath());
                file.delete();
            }
        }
        // Called before download(), which takes its target path from FileUtils.apkFile.
        FileUtils.setSaveName(app_name+extras.getString("version_name"));
        createNotification();
        download();
    }

    /**
     * 直接下载apk安装包
     */
    private void download() {
        doDownloadFile(downUrl, FileUtils.apkFile.toString());
    }

    private static boolean isPlainFileName(String name) {
        // new File(name).getName() keeps only the last path segment, so a name containing a
        // separator differs from it; for example, "a/b.apk" yields "b.apk" and is rejected. The
        // dot checks catch the two names that pass that test but denote directories.
        return !".".equals(name) && !"..".equals(name) && name.equals(new File(name).getName());
    }

    final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };
}
