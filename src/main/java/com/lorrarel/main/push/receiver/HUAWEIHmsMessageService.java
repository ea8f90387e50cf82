package com.lorrarel.main.push.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.lorrarel.main.common.util.LogUtil;

import app.push.ThirdPushTokenManager;

/**
 * The Huawei push channel: its token goes to the push-token upload, and the unread count is shown
 * on the Huawei launcher's app badge.
 */
public class HUAWEIHmsMessageService extends HmsMessageService {

    private static final String TAG = "HUAWEIHmsMessageService";
    private static final String BADGE_URI = "content://com.huawei.android.launcher.settings/badge/";

    @Override
    public void onNewToken(String token) {
        LogUtil.logDebugWithTag(TAG, "onNewToken " + token);
        ThirdPushTokenManager.getInstance().setPushToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        LogUtil.logDebugWithTag(TAG, "onMessageReceived " + (message != null ? message.getData() : null));
    }

    /**
     * Sets the app badge of the Huawei launcher to count (0 clears it). Other launchers have no
     * such provider, and the call then does nothing.
     */
    public static void updateBadge(Context context, int count) {
        if (context == null) {
            return;
        }
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName component = launch != null ? launch.getComponent() : null;
            if (component == null) {
                return;
            }
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", component.getClassName());
            extra.putInt("badgenumber", Math.max(count, 0));
            context.getContentResolver().call(Uri.parse(BADGE_URI), "change_badge", null, extra);
        } catch (Exception e) {
            LogUtil.logDebugWithTag(TAG, "updateBadge " + e.getMessage());
        }
    }
}
