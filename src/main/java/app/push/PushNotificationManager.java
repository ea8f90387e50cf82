package app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.lorrarel.main.bean.OppoPushBean;
import com.lorrarel.main.push.receiver.NotificationClickReceiver;

import org.json.JSONObject;

/**
 * Shows the notifications the app raises itself for IM messages that arrive while it runs, and
 * keeps the statistics of the last push, which NotificationClickReceiver reports when one is
 * tapped.
 */
public class PushNotificationManager {

    /** The id of the next reminder notification; a new one replaces the one shown under it. */
    public static int NOTIFY_ID_RECHARGE;

    private static volatile PushNotificationManager instance;

    /** The statistics of the last push: its stat kind ("push_message_stat"), id and message type. */
    public String stat;
    public int statId;
    public int msgType;

    public static PushNotificationManager getInstance() {
        if (instance == null) {
            synchronized (PushNotificationManager.class) {
                if (instance == null) {
                    instance = new PushNotificationManager();
                }
            }
        }
        return instance;
    }

    public void setStatInfo(String stat, int statId, int msgType) {
        this.stat = stat;
        this.statId = statId;
        this.msgType = msgType;
    }

    /**
     * Shows one notification; tapping it reaches NotificationClickReceiver. customData is a system
     * reminder's JSON (its "title", "content" and "extra" with "msgtype", "rid", "room_type",
     * "url"); uid, with title and content, is a chat message from that user, which the tap opens.
     * The sender's picture (iconUrl) is not loaded.
     */
    public void showNotification(Context context, String customData, String uid, String rid, int roomType,
                                 String title, String content, boolean isFriend, boolean pushAppstatus,
                                 String iconUrl) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.putExtra("pushAppstatus", pushAppstatus);
        int id;
        if (!TextUtils.isEmpty(customData)) {
            JSONObject json;
            try {
                json = new JSONObject(customData);
            } catch (Exception e) {
                return;
            }
            title = json.optString("title");
            content = json.optString("content");
            JSONObject extra = json.optJSONObject("extra");
            if (extra != null) {
                intent.putExtra("msgtype", extra.optInt("msgtype"));
                intent.putExtra("rid", extra.optString("rid", rid));
                intent.putExtra("roomType", extra.optInt("room_type", roomType));
                intent.putExtra("url", extra.optString("url"));
            }
            id = NOTIFY_ID_RECHARGE;
        } else {
            intent.putExtra("uid", uid);
            intent.putExtra("rid", rid);
            intent.putExtra("roomType", roomType);
            intent.putExtra("msgtitle", title);
            intent.putExtra("isFriend", isFriend);
            intent.putExtra("isIntentToChatDetail", uid != null);
            id = uid == null ? NOTIFY_ID_RECHARGE : uid.hashCode();
        }
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, flags);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        OppoPushBean channel = PushChannels.INSTANCE.getDefaultChannels().get(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channel.getChannelId(),
                    channel.getChannelName(), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel.getChannelId())
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
