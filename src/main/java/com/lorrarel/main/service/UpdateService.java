/*
 * Downloads an APK with HttpURLConnection on a background thread and then opens the installer for
 * it. onCreate posts notification 1 with a 0% progress layout. Each onStartCommand starts a thread
 * that reads the URL, app name and version extras, streams the body into fileNameString.apk under
 * the directory resolved for NineShowUpdateDir, and redraws the notification whenever the whole
 * percentage rises. When the stream ends, down() starts another thread running update(), which
 * wraps the same file in a FileProvider URI, starts the installer and stops the service.
 */
package com.lorrarel.main.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.lorrarel.base.utils.NineShowFilePathManager;
import com.lorrarel.main.R;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.FileUtils;
import com.lorrarel.main.common.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;

public class UpdateService extends Service {

    /**
     * Highest whole percentage shown so far. A progress update is posted only when the new value
     * exceeds it.
     */
    private int procressNum;//进度
    private NotificationManager manager;
    private Notification notification;
    private RemoteViews remoteViews;
    /**
     * Key passed to NineShowFilePathManager.resolvePath for the download directory. The writer in
     * onStartCommand and update() both use it, so they agree on the path.
     */
    public static final String NineShowApplication = "NineShowUpdateDir";
    private String downUrl;//新App下载地址
    private String fileNameString;
    private TextView textview;
    private String app_name;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 下载完成后在子线程中启动安装
     */
    public void down() {
        // It is called only after the output stream has been closed, so the installer sees the
        // complete file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                update();
            }
        }).start();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // 启用通知
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        NotificationCompat.Builder builder;
        // Notification channels are required from Android O; earlier versions use the builder
        // without a channel.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = new NotificationChannel("subscribe",
                    "订阅消息", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(notificationChannel);

            builder = new NotificationCompat.Builder(this, "subscribe");
            builder.setDefaults(8);
        }else {
            builder = new NotificationCompat.Builder(this);
        }

        // The fields below are set directly on the built Notification, and notify(1, ...) shows it
        // before any download starts. Id 1 is the one later progress updates and cancel calls use.
        notification = builder.build();
        notification.icon = R.drawable.apk_download_stat;
        notification.tickerText = "版本更新";
        notification.when = System.currentTimeMillis();
        notification.flags = Notification.FLAG_AUTO_CANCEL; // 重新设置为可取消，用户才能点击，不然会一直显示
        remoteViews = new RemoteViews(getPackageName(), R.layout.common_rela_notification);
        remoteViews.setTextViewText(R.id.textviewNo, getApplicationContext().getString(R.string.app_name) + "正在下载" + 0 + "%");

        remoteViews.setTextColor(R.id.textviewNo, getResources().getColor(R.color.color_333333));
        remoteViews.setProgressBar(R.id.id_progress, 100, 0, false);
        notification.contentView = remoteViews;
        manager.notify(1, notification);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // 在子线程中下载，避免阻塞主线程
        new Thread() {
            @Override
            public void run() {
                try {
                    // super.onStartCommand returns the sticky default, so a restart can deliver a
                    // null intent. The placeholder notification is then removed and nothing is
                    // downloaded.
                    if (intent == null) {
                        manager.cancel(1);
                        return;
                    }
                    downUrl = intent.getStringExtra("Key_Down_Url");
                    app_name = intent.getStringExtra("Key_App_Name");
                    fileNameString = app_name+intent.getStringExtra("version_name");
                    // Stops the service instead of writing to a path built from a name that
                    // contains a separator.
                    if (!isPlainFileName(fileNameString)) {
                        manager.cancel(1);
                        stopSelf();
                        return;
                    }
                    FileUtils.setSaveName(app_name+intent.getStringExtra("version_name"));
                    LogUtil.logWarnWithTag("UpdateApkService== app_name===",app_name);
                    LogUtil.logWarnWithTag("UpdateApkService== fileNameString===",fileNameString);
                    // A null or malformed URL throws MalformedURLException, an IOException, so it
                    // reaches the failure handler at the bottom.
                    URL url = new URL(downUrl);
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // 获取文件大小
                    double count = conn.getContentLength();
                    // 输入流
                    try (InputStream is = conn.getInputStream()) {
                    if (is != null) {
                      String dir=NineShowFilePathManager.Companion.getInstanceLazy().resolvePath(NineShowApplication);
                        File file = new File(dir + "/" + fileNameString
                                + ".apk");
                        // Creates the download directory if needed. FileOutputStream then
                        // overwrites any earlier file with the same name.
                        file.getParentFile().mkdirs();
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                        // 实时获取输入的内容
                        byte[] buf = new byte[10000];
                        int ch = -1;// 输入的字节数
                        double sum = 0.0;// 总共读取字节数
                        // 读取大小
                        while ((ch = is.read(buf)) != -1) {
                            // 没读到文件尾
                            fos.write(buf, 0, ch);
                            // 总共读取的字节数
                            sum += ch;
                            /**
                             * 获取百分比，方法percent,判断若百分比有变化，更新显示。
                             */
                            String percent_temp = percent(sum, count);
                            // The percent string is parsed back into a ratio with the same
                            // default-locale percent format. For example, 25,600 of 100,000 bytes
                            // gives 0.256, formatted as "26%" and parsed to 0.26, so i = 26.
                            NumberFormat nf = NumberFormat.getPercentInstance();
                            try {
                                double rate = nf.parse(percent_temp)
                                        .doubleValue();
                                // When the server sends no length, count is -1 and the ratio is
                                // negative, so i never rises above zero and no redraw is posted.
                                int i = (int) (100 * rate);

                                // Posting only on an increase limits redraws to at most one per
                                // whole percent. A new RemoteViews is built each time and replaces
                                // the content view.
                                if (i > procressNum) {
                                    RemoteViews remoteViews = new RemoteViews(
                                            getPackageName(),
                                            R.layout.common_rela_notification);
                                    remoteViews.setTextViewText(R.id.textviewNo,
                                            "正在下载" + percent_temp);
                                    remoteViews.setProgressBar(R.id.id_progress,
                                            100, i, false);
                                    notification.contentView = remoteViews;
                                    manager.notify(1, notification);
                                }
                                // Stored on every chunk, so the next comparison is against the
                                // previous chunk's value.
                                procressNum = i;

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                        // 清除
                        fos.flush();
                        }
                        // 下载完成后启动安装

                        down();

                        // Removes the progress notification once the file is written. Installation
                        // has been handed to the thread started by down().
                        manager.cancel(1);
                    } else {
                        stopSelf();
                    }
                    } finally {
                        // Runs after try-with-resources has closed the input stream, on both
                        // success and failure.
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    // Failures while connecting, reading or writing remove the progress
                    // notification, clear FileUtils.downloading and stop the service.
                    e.printStackTrace();
                    LogUtil.logWarnWithTag("UpdateApkService", "下载失败 " + e.toString());
                    manager.cancel(1);
                    FileUtils.downloading = false;
                    stopSelf();
                }
            }

        }.start();
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 计算百分比
     *
     * @param x 已下载
     * @param y 总长
     * @return 百分比字符串
     */
    public String percent(double x, double y) {
        // Returns x/y as a percent string with no fraction digits, rounding half up. For example,
        // x = 512 and y = 2,048 give 0.25, formatted as "25%".
        double baiy = x * 1.0;
        double baiz = y * 1.0;
        double fen = baiy / baiz;
        // NumberFormat 格式化显示百分比和数值
        NumberFormat fmt = NumberFormat.getPercentInstance();
        fmt.setRoundingMode(RoundingMode.HALF_UP);
        fmt.setMinimumFractionDigits(0);// 小数点后面保留几位
        return fmt.format(fen);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private static boolean isPlainFileName(String name) {
        // Same rule as in UpdateApkService: a name equal to its own last path segment, and not .
        // or .., is accepted.
        return !".".equals(name) && !"..".equals(name) && name.equals(new File(name).getName());
    }


    public void update() {
        Bundle mBundle = new Bundle();
        mBundle.putInt("progress", 100);
        mBundle.putString("update_file_path", FileUtils.getFilePath(fileNameString));
        // Clears the update and downloading flags before handing off to the installer.
        AppPrefs.getInstance().setUpdataFlag(true);
        FileUtils.downloading = false;
        String dir =NineShowFilePathManager.Companion.getInstanceLazy().resolvePath(NineShowApplication);
        // Rebuilds the path the download thread wrote to, from the same directory key and file
        // name.
        File file = new File(dir, fileNameString + ".apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // getUriForFile throws IllegalArgumentException if no FileProvider with this authority is
        // declared, or if the file lies outside its configured paths. The content URI plus the
        // read grant lets the installer open the file.
        Uri net_path = FileProvider.getUriForFile(this, "com.lorrarel.main.FileProvider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(net_path, "application/vnd.android.package-archive");
        startActivity(intent);
        // Stops the service once the installer activity has been started.
        stopSelf();
    }





}
