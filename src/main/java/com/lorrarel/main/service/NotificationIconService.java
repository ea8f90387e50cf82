/*
 * Posts a notification announcing that an anchor has started broadcasting, with a custom expanded
 * layout that shows the anchor's picture, title, body and start time. onHandleIntent reads the
 * push payload from the intent and fetches the picture over HTTP through getImageStream. It falls
 * back to a bundled drawable when there is no URL or the fetch or decode fails, then scales the
 * picture to the screen width. Tapping the notification sends a broadcast to
 * NotificationClickReceiver carrying the same payload, and showTime formats the start time.
 */
package com.lorrarel.main.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.Anchor;
import com.lorrarel.main.bean.AnchorNotification;
import com.lorrarel.main.common.util.ImageUtils;
import com.lorrarel.main.common.util.NotificationChannelHelper;
import com.lorrarel.main.db.NotitySettingManager;
import com.lorrarel.main.receiver.NotificationClickReceiver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 推送主播开播通知（大图布局）
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class NotificationIconService extends IntentService {
    public NotificationIconService() {
        super("NotificationIconService");
    }

    /**
     * Copies the stream in 1 KB chunks until end of stream, then closes both streams, so the
     * caller must not reuse inputStream.
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        bout.close();
        inputStream.close();
        return bout.toByteArray();
    }

    /**
     * Returns the whole body only for status 200 and null for any other code; connection and read
     * errors propagate as exceptions.
     */
    public byte[] getImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        InputStream is = conn.getInputStream();
        if (conn.getResponseCode() == 200) {
            return readStream(is);
        }
        return null;
    }

    /**
     * Sends the same request as getImage but returns the open stream, leaving decoding and closing
     * to the caller.
     */
    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        InputStream is = conn.getInputStream();
        if (conn.getResponseCode() == 200) {
            return is;
        }
        return null;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        final WindowManager wm = (WindowManager) getSystemService(
                Context.WINDOW_SERVICE);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Anchor anchor = (Anchor) intent.getSerializableExtra("data");
        String title = intent.getStringExtra("title");
        String body = intent.getStringExtra("body");
        String pushAppstatus = intent.getStringExtra("pushAppstatus");
        String sn = intent.getStringExtra("sn");
        String taskid = intent.getStringExtra("taskid");
        String messageid = intent.getStringExtra("messageid");
        boolean notifysound = intent.getBooleanExtra("notifysound", true);
        AnchorNotification notification = (AnchorNotification) intent.getSerializableExtra("notification");
        String message = "推送主播信息  " + "主播名称：" + notification.getName() + "  房间id:" + notification.getRoomid();

        // The poster keeps a 20:13 ratio to the screen width, so a 1080-pixel-wide display gives a
        // 1080 by 702 bitmap.
        int height = wm.getDefaultDisplay().getWidth() * 13 / 20;
        int width = wm.getDefaultDisplay().getWidth();
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(anchor.getHostImage())) {
            bitmap = ImageUtils.getResourceBitmap(this, R.drawable.pushanchor_default_holder);
        } else {
            InputStream picStream = null;
            try {
                picStream = getImageStream(anchor.getHostImage());
            } catch (Exception e) {
                String error = "Exception：" + e.toString();
            }
            if (picStream == null) {
                bitmap = ImageUtils.getResourceBitmap(this, R.drawable.pushanchor_default_holder);
            } else {
                bitmap = ImageUtils.decodeStream(this, picStream);
            }
        }
        // Also covers a failed decode, so a null from decodeStream still ends in the placeholder.
        if (bitmap == null)
            bitmap = ImageUtils.getResourceBitmap(this, R.drawable.pushanchor_default_holder);
        Bitmap newBitmap = ImageUtils.scaleBitmap(bitmap, width, height);

        new NotitySettingManager(getApplicationContext());
        Intent notificationIntent2 = new Intent(getApplicationContext(), NotificationClickReceiver.class);
        notificationIntent2.putExtra("pushAppstatus", pushAppstatus);
        notificationIntent2.putExtra("notification", notification);
        notificationIntent2.putExtra("data", anchor);
        notificationIntent2.putExtra("sn", sn);
        notificationIntent2.putExtra("taskid", taskid);
        notificationIntent2.putExtra("messageid", messageid);
        // The action and the extras let the receiver recognise the click; each extra copies the
        // incoming push data.
        notificationIntent2.setAction("notification_clicked");
        PendingIntent pendingIntent2 = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The request code is the current time modulo 1,000,000, so successive pushes get
            // distinct PendingIntents and FLAG_UPDATE_CURRENT does not overwrite the extras of an
            // earlier one; FLAG_IMMUTABLE is required from Android 12.
            pendingIntent2 = PendingIntent.getBroadcast(getApplicationContext(), (int) (System.currentTimeMillis() % 1000000), notificationIntent2, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent2 = PendingIntent.getBroadcast(getApplicationContext(), (int) (System.currentTimeMillis() % 1000000), notificationIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        RemoteViews views = new RemoteViews(getPackageName(), R.layout.ns_setpwd_item_notification);
        views.setImageViewBitmap(R.id.anthor_poster_icon, newBitmap);
        views.setTextViewText(R.id.anthor_name, title);
        views.setTextViewText(R.id.anthor_describe, body);
        views.setTextViewText(R.id.anthor_isplay, "正在开播");
        long times = (anchor.getTime());
        views.setTextViewText(R.id.anthor_time, showTime(times));
        NotificationCompat.Builder builder = NotificationChannelHelper.createMinPriorityBuilder(this, notificationManager);
        Notification notification2 = builder
                .setTicker("主播开播")
                .setSmallIcon(R.drawable.ns_logo_twoing_push)
                .setCategory(Notification.CATEGORY_RECOMMENDATION)

                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true).setPriority(Notification.PRIORITY_MAX)
                .build();

        // Setting bigContentView after build() replaces only the expanded view; the collapsed view
        // shows the builder's title and text.
        notification2.bigContentView = views;
        notification2.contentIntent = pendingIntent2;
        // A time-based id between 0 and 999,999 keeps earlier announcements instead of replacing
        // them.
        notificationManager.notify((int) (System.currentTimeMillis() % 1000000), notification2);
    }

    /**
     * Treats mis as seconds since the epoch, drops whole days and adds eight hours for UTC+8. For
     * example, 3661 gives 61 minutes, hour (1 + 8) % 24 = 9 and minute 1, formatted as 9:01.
     * Minutes below 10 get a leading zero; hours do not.
     */
    public String showTime(Long mis) {
        String timeStr = null;
        long hour = 0;
        long minute = 0;
        minute = mis / 60;

        // 按东八区显示小时
        hour = (minute / 60 % 24 + 8) % 24;
        minute = minute % 60;
        if (minute < 10) {
            timeStr = hour + ":0" + minute;
        } else {
            timeStr = hour + ":" + minute;
        }
        return timeStr;
    }

}
