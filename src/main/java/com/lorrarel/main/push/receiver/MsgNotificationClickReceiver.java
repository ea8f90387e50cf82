/*
 * Broadcast receiver that reads the id and nickname string extras of a notification-click intent
 * into locals and does nothing further with them.
 */
package com.lorrarel.main.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MsgNotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("id");
        String nickname = intent.getStringExtra("nickname");
    }
}
