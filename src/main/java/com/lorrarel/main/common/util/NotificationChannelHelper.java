/*
 * Builds NotificationCompat builders tied to notification channels, and registers the channel
 * first on Android 8.0 and later. Every public factory ends in buildChannel, which receives one of
 * three id/name pairs and an importance. The high and low helpers choose the importance
 * themselves, and the default, anchor and game shortcuts fix the pair. On older versions the
 * importance is -1 and unused, and the builder has no channel.
 */
package com.lorrarel.main.common.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationChannelHelper {

    /**
     * The default id and name are shared by the default, min, high and low builders, so all four
     * register the same channel, each with its own importance.
     */
    public static String defaultChannelId = "nxtId";
    public static String defaultChannelName = "appPush";

    //主播开播id
    public static String anchorChannelId =  "anchorId";
    public static String anchorChannelName = "anchorName";

    //游戏直播广播id
    public static String gameChannelId =  "gameId";
    public static String gameChannelName = "gameName";

    public static NotificationCompat.Builder buildDefaultChannel(Context context, NotificationManager notificationManager){
        // Below Android 8.0 importance has no meaning, so -1 is passed; buildChannel does not read
        // it on that path.
        int importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NotificationManager.IMPORTANCE_DEFAULT : -1;
        return buildChannel(context, defaultChannelId, defaultChannelName, notificationManager, importance);
    }
    /** Same as {@link #buildDefaultChannelMin}. */
    public static NotificationCompat.Builder createMinPriorityBuilder(Context context, NotificationManager notificationManager){
        return buildDefaultChannelMin(context, notificationManager);
    }
    public static NotificationCompat.Builder buildDefaultChannelMin(Context context, NotificationManager notificationManager){
        int importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NotificationManager.IMPORTANCE_MIN : -1;
        return buildChannel(context, defaultChannelId, defaultChannelName, notificationManager, importance);
    }
    public static NotificationCompat.Builder buildChannel(Context context, String channelId, String name, NotificationManager notificationManager, int importance){
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registration runs on every call, so each builder request registers the channel again
            // with these settings: lights and the default notification sound.
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription("通知渠道的描述1");
            channel.enableLights(true);
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            // Using the application context keeps the builder from holding a reference to the
            // caller's context.
            builder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);
        } else {
            // Builder without a channel id for older versions; priority is left to the caller.
            builder = new NotificationCompat.Builder(context.getApplicationContext());
        }
        return builder;
    }
    public static NotificationCompat.Builder buildHighChannel(Context context, String channelId, String name, NotificationManager notificationManager){
        // Accepts any channel id and name; the default and anchor shortcuts go through here.
        int importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NotificationManager.IMPORTANCE_HIGH : -1;
        return buildChannel(context, channelId, name, notificationManager, importance);
    }
    public static NotificationCompat.Builder buildLowChannel(Context context, String channelId, String name, NotificationManager notificationManager){
        // Low-importance counterpart, used by the default and game shortcuts.
        int importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NotificationManager.IMPORTANCE_LOW : -1;
        return buildChannel(context, channelId, name, notificationManager, importance);
    }
    public static NotificationCompat.Builder buildDefaultChannelHigh(Context context, NotificationManager notificationManager){
        return buildHighChannel(context,defaultChannelId,defaultChannelName,notificationManager);
    }
    public static NotificationCompat.Builder buildAnchorChannelHigh(Context context, NotificationManager notificationManager){
        return buildHighChannel(context,anchorChannelId,anchorChannelName,notificationManager);
    }
    public static NotificationCompat.Builder buildDefaultChannelLow(Context context, NotificationManager notificationManager){
        return buildLowChannel(context,defaultChannelId,defaultChannelName,notificationManager);
    }
    public static NotificationCompat.Builder buildGameChannelLow(Context context, NotificationManager notificationManager){
        return buildLowChannel(context,gameChannelId,gameChannelName,notificationManager);
    }
}
