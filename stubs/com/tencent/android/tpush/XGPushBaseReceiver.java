package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the TPNS push SDK (com.tencent.tpns:tpns, not served here). There is no push service; a
 * broadcast to the receiver with action ACTION_PUSH_MESSAGE and the extras "title", "content" and
 * "custom_content" is delivered to onTextMessage, as a pass-through push would be. A notification message
 * also names the activity its tap opens ("activity", as the push's action does): the SDK shows it
 * (onNotificationShowedResult), and a tap opens that activity with the custom content and reports the click
 * (onNotificationClickedResult).
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    static final String ACTION_CLICKED = "com.tencent.android.xg.vip.action.NOTIFICATION_CLICKED";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    static final String EXTRA_ACTIVITY = "activity";
    private static int shown;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String activity = intent.getStringExtra(EXTRA_ACTIVITY);
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction()) && activity == null) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("content"), intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        } else if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            // The id counts up from 1 in each process and is reported as the shown notification's
            // msgId. The TPNS SDK instead reports the id of the push message itself.
            int id = ++shown;
            Intent click = new Intent(intent).setAction(ACTION_CLICKED).setClass(context, getClass());
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("tpns", "推送", NotificationManager.IMPORTANCE_DEFAULT));
            manager.notify(id, new Notification.Builder(context, "tpns").setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(intent.getStringExtra("title")).setContentText(intent.getStringExtra("content"))
                    .setAutoCancel(true).setContentIntent(PendingIntent.getBroadcast(context, id, click,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)).build());
            onNotificationShowedResult(context, new XGPushShowedResult(id, intent.getStringExtra("title"),
                    intent.getStringExtra("content"), 1, activity));
        } else if (ACTION_CLICKED.equals(intent.getAction())) {
            String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
            context.startActivity(new Intent().setClassName(context, activity).putExtra(EXTRA_CUSTOM_CONTENT, customContent)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            onNotificationClickedResult(context, new XGPushClickedResult(NotificationAction.clicked.getType(), customContent));
        }
    }

    /**
     * Nothing in this stub calls the register, unregister, tag, account, attribute or query result
     * callbacks. The TPNS SDK delivers those outcomes to the receiver.
     */
    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attributes);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attributes);

    public abstract void onQueryTagsResult(Context context, int errorCode, String msg, String queryTags);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult message);
}
