package app.push;

import android.text.TextUtils;

import com.lorrarel.main.common.util.LogUtil;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;

/**
 * The token the push service (TPNS, or a maker's channel) gave this device. It is handed to the
 * IM service, which sends the offline pushes, once the user is logged in to IM; until then
 * uploadPushToken does nothing and is called again after the IM login.
 */
public class ThirdPushTokenManager {

    private static final String TAG = "ThirdPushTokenManager";

    private static volatile ThirdPushTokenManager instance;

    private String pushToken;

    public static ThirdPushTokenManager getInstance() {
        if (instance == null) {
            synchronized (ThirdPushTokenManager.class) {
                if (instance == null) {
                    instance = new ThirdPushTokenManager();
                }
            }
        }
        return instance;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void uploadPushToken() {
        if (TextUtils.isEmpty(pushToken)
                || V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            return;
        }
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(new V2TIMOfflinePushConfig(pushToken, true),
                new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtil.logDebugWithTag(TAG, "push token set");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtil.logWarnWithTag(TAG, "push token not set: " + code + " " + desc);
                    }
                });
    }
}
