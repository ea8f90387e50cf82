/*
 * Posts a single system notification that reopens the current activity on the live fragment for a
 * given anchor, and removes it again on request. showNotification and cancelNotification share
 * notification id 1, so each new post replaces the previous one and cancel removes whichever is
 * showing. A tap relaunches the activity with the room's details in a bundle.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.fragment.MBLiveFragment;

import session.AppContext;

/**
 * 用快捷方式展示系统通知，点击通知，会直接到直播间
 */
public class LiveNotificationHelper {

    public Activity activity;

    public LiveNotificationHelper(Activity activity) {
        this.activity = activity;
    }

    public void cancelNotification() {
        NotificationManager nManager = (NotificationManager) AppContext.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels id 1, the id showNotification posts with, using the application context rather
        // than the stored activity.
        nManager.cancel(1);
    }

    public void showNotification(AnchorInfo anchorInfo) {
        NotificationManager nManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence title = "您正在观看" + anchorInfo.getNickname() + "的直播";
        // The intent targets this activity's own class with MAIN and LAUNCHER. It passes the
        // fragment class and a bundle holding the room id, play state as a string, nickname, the
        // anchor object and ishome set to true.
        Intent shortCutIntent = new Intent(activity, activity.getClass());
        shortCutIntent.putExtra("CLASSFRAMENT", MBLiveFragment.class);
        Bundle args1 = new Bundle();
        args1.putString("roomId", anchorInfo.getRid());
        args1.putString("isPlay", anchorInfo.getIsplay() + "");
        args1.putString("nickname", anchorInfo.getNickname());
        args1.putParcelable("mb_anchor", anchorInfo);
        args1.putBoolean("ishome", true);
        shortCutIntent.putExtra("bundle", args1);
        shortCutIntent.setAction("android.intent.action.MAIN");
        shortCutIntent.addCategory("android.intent.category.LAUNCHER");
        PendingIntent intent = null;
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there; with request code 0 and FLAG_UPDATE_CURRENT, each call overwrites the extras of
        // the existing PendingIntent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            intent = PendingIntent.getActivity(activity, 0, shortCutIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
            intent = PendingIntent.getActivity(activity, 0, shortCutIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Notification.Builder builder;
        // Android 8 and later require a channel; creating the same channel id again does not add a
        // second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nManager.createNotificationChannel(new NotificationChannel("live_room", "直播提醒", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(activity, "live_room");
        } else {
            builder = new Notification.Builder(activity);
        }
        Notification notification = builder
                .setAutoCancel(true).setContentTitle(title).setContentText("点击返回直播间").setContentIntent(intent)
                .setSmallIcon(R.drawable.logo).setCategory(Notification.CATEGORY_REMINDER)
                .setWhen(System.currentTimeMillis())
                .getNotification();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;//通知栏不可以侧滑删除
        notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击后自动取消
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000; // 闪光时间，毫秒
        nManager.notify(1, notification);
    }


}
