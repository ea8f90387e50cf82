/*
 * Receives Xiaomi push callbacks; arrival, click and pass-through messages are only logged. The
 * register-result callback extracts the registration id and hands it to ThirdPushTokenManager to
 * store and upload.
 */
package com.lorrarel.main.push.receiver;

import android.content.Context;

import app.push.ThirdPushTokenManager;

import com.lorrarel.main.bean.NotificeDetailsEntiry;
import com.lorrarel.main.common.util.LogUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiMsgReceiver extends PushMessageReceiver {
    private String mRegId;
    private String pushMessage;
    private String rid;
    private NotificeDetailsEntiry detailsEntiry;
    private static final String TAG = "XiaomiMsgReceiver";

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogUtil.logDebugWithTag(TAG,"onNotificationMessageArrived is called. ");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtil.logDebugWithTag(TAG,"onNotificationMessageClicked ------>  miPushMessage: " + message.toString());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        LogUtil.logDebugWithTag(TAG,"onReceivePassThroughMessage is called. ");
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtil.logDebugWithTag(TAG,"onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument, or null when there are none. For a register command it
        // carries the registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

        LogUtil.logDebugWithTag(TAG,"cmd: " + command + " | arg: " + cmdArg1 + " | result: " + message.getResultCode()
                + " | reason: " + message.getReason());

        // mRegId changes only on a successful register with result code 0. Other commands and
        // failures keep the previous value, which is null at first.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }

        LogUtil.logDebugWithTag(TAG,"regId: " + mRegId);
        // The token is set and uploaded after every result delivered here, so a failed first
        // registration passes null.
        ThirdPushTokenManager.getInstance().setPushToken(mRegId);
        ThirdPushTokenManager.getInstance().uploadPushToken();
    }

    @Override
    public void onCommandResult(final Context context, final MiPushCommandMessage message) {
        // Command results are left entirely to the SDK's default handling.
        super.onCommandResult(context, message);
    }
}
