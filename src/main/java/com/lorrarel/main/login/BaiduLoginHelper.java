package com.lorrarel.main.login;

import android.app.Activity;

import com.lorrarel.main.common.util.ToastUtil;

/**
 * Sign-in with a Baidu account. The build has no Baidu account SDK, so the sign-in cannot start:
 * the user is told and the caller's waiting dialog is closed.
 */
public class BaiduLoginHelper {

    private final Activity activity;

    public interface BaiduLoginCallback {
        void baiduLoginCallBack(String openId, String accessToken, String nickname, String headUrl);

        void dialogDismiss();
    }

    private BaiduLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public static BaiduLoginHelper createInstance(Activity activity) {
        return new BaiduLoginHelper(activity);
    }

    public void authorize(BaiduLoginCallback callback) {
        if (activity != null) {
            ToastUtil.showMessage(activity, "暂不支持百度账号登录");
        }
        if (callback != null) {
            callback.dialogDismiss();
        }
    }
}
