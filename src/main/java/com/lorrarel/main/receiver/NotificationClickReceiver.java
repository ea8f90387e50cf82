/*
 * Turns a tapped push notification into an activity launch. It reads the serialized notification
 * and the "sn" string from the broadcast, then copies the room fields into a Bundle along with a
 * partly filled AnchorInfo. When the app status extra is "offline", that bundle goes to the main
 * tab screen tagged with type -1. Otherwise, unless the global click toggle is 0, it opens the
 * live-room screen hosting the live fragment, tagged with type 0.
 */
package com.lorrarel.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.AnchorNotification;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.fragment.MBLiveFragment;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String appStatus = intent.getStringExtra("pushAppstatus");
        final String sn = intent.getStringExtra("sn");
        AnchorNotification anchorNotification;
        // The extra lookup and the cast are guarded, so a payload of the wrong type or one that
        // fails to deserialize ends handling after a warning instead of throwing out of the
        // receiver.
        try {
            anchorNotification = (AnchorNotification) intent.getSerializableExtra("notification");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logWarnWithTag("notification error", "anchorNotification get error");
            return;
        }
        if (anchorNotification == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString("roomId", anchorNotification.getRoomid());
        bundle.putString("isPlay", anchorNotification.getStatus());
        bundle.putString("nickname", anchorNotification.getName());
        bundle.putInt("roomType", anchorNotification.getRoom_type());
        bundle.putSerializable("notification",anchorNotification);
        bundle.putString("sn",sn);

        AnchorInfo anchorInfo = new AnchorInfo();
        anchorInfo.setRid(anchorNotification.getRoomid());
        // Status travels as text in the notification but is an int on AnchorInfo; a null or empty
        // status leaves the AnchorInfo default untouched.
        if(!TextUtils.isEmpty(anchorNotification.getStatus())) {
            anchorInfo.setStatus(Integer.parseInt(anchorNotification.getStatus()));
        }
        // The single host image serves as both the poster and the head image.
        anchorInfo.setPhonehallposter(anchorNotification.getHostimage());
        anchorInfo.setHeadimage120(anchorNotification.getHostimage());
        bundle.putParcelable("mb_anchor", anchorInfo);
        if(TextUtils.equals(appStatus, "offline")){
            Intent mainIntent = new Intent(context, MainTabActivity.class);
            bundle.putInt("notificationtype", -1);
            bundle.putString("pushAppstatus",appStatus);
            mainIntent.putExtra("bundle", bundle);
            // A receiver's context is not an activity, so the new-task flag is required to start
            // an activity from it.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        }else {
            // A toggle value of 0 drops the tap here only; the offline branch above ignores the
            // toggle.
            if (AppPrefs.getInstance().getGlobalToggleClick() == 0)
                return;

            Intent roomIntent = new Intent(context, MBLiveRoomActivity.class);
            roomIntent.putExtra("CLASSFRAMENT", MBLiveFragment.class);
            bundle.putInt("notificationtype", 0);
            roomIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            roomIntent.putExtra("bundle", bundle);
            context.startActivity(roomIntent);
        }
    }
}
