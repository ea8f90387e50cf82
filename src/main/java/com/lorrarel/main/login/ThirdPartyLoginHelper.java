/*
 * A lazily created singleton whose authorize starts the platform's login through
 * UMShareAPI.getPlatformInfo. It turns the SDK's listener callbacks into three outcomes for the
 * caller: a QQ result, a result for every other platform, or a cancel with a message. The caller
 * passes the UMShareAPI instance and the activity on each call. The helper keeps no state for a
 * login, so each authorize call gets its own listener.
 */
package com.lorrarel.main.login;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Sign-in with WeChat, QQ or Weibo through the Umeng share SDK; the account the platform returns
 * goes to the callback, which logs in or binds it.
 */
public class ThirdPartyLoginHelper {

    private static ThirdPartyLoginHelper instance;

    public interface ThirdPartyLoginCallback {
        void wxLoginCallBack(String openid, String accessToken, String unionid);

        void qqCallBack(String openid, String accessToken, String unionid, String expiresIn);

        void onCancel(String msg);
    }

    /**
     * The method is synchronized so that callers on two threads cannot create two instances.
     */
    public static synchronized ThirdPartyLoginHelper getInstance() {
        if (instance == null) {
            instance = new ThirdPartyLoginHelper();
        }
        return instance;
    }

    public void authorize(UMShareAPI umShareAPI, Activity activity, SHARE_MEDIA platform, final ThirdPartyLoginCallback callback) {
        // Any null argument makes the call return without starting a login, and the caller gets no
        // callback at all.
        if (umShareAPI == null || activity == null || callback == null) {
            return;
        }
        umShareAPI.getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                // A completed login that delivers no map is treated as a failure and reported
                // through onCancel.
                if (data == null) {
                    callback.onCancel("授权失败");
                    return;
                }
                // The lookups try openid and access_token first, then uid and accessToken. For
                // example, a map holding only uid and accessToken yields those two values, and a
                // key missing under both names gives null.
                String openid = data.containsKey("openid") ? data.get("openid") : data.get("uid");
                String accessToken = data.containsKey("access_token") ? data.get("access_token") : data.get("accessToken");
                if (media == SHARE_MEDIA.QQ) {
                    // Only QQ passes expires_in on to the caller.
                    callback.qqCallBack(openid, accessToken, data.get("unionid"), data.get("expires_in"));
                } else {
                    // Every platform other than QQ, Weibo included, is reported through
                    // wxLoginCallBack.
                    callback.wxLoginCallBack(openid, accessToken, data.get("unionid"));
                }
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                // Both an SDK error and a user cancel reach the caller as onCancel, and only the
                // message text tells them apart.
                callback.onCancel("授权失败，请稍后重试");
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                callback.onCancel("授权失败,您已取消授权");
            }
        });
    }
}
