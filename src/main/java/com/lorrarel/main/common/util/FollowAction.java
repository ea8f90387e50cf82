/*
 * Sends a follow or unfollow request as soon as the object is built and reports the outcome
 * through the subclass's onFollowResult. With push enabled it calls the subscribe endpoint with
 * switch 1 to follow or 2 to unfollow; otherwise it picks the follow or cancel-follow endpoint.
 * Only status 200 counts as success. Other statuses also show the server message in a toast, while
 * transport failures report false without a message.
 */
package com.lorrarel.main.common.util;

import android.content.Context;

import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;

import session.AppContext;

public abstract class FollowAction {

    public Context context;

    public abstract void onFollowResult(Boolean isSuccess);

    /**
     * The request starts here, so constructing an instance is what performs the action; no further
     * call is needed.
     */
    public FollowAction(Context context, boolean isEnabledPush, boolean isFollow, String followuid) {
        this.context = context;
        if (isEnabledPush) {
            if (isFollow) {
                requestSubscribe(1, followuid);
            } else {
                requestSubscribe(2, followuid);
            }
        } else {
            requestFollow(isFollow, followuid);
        }
    }

    public final void requestFollow(boolean isFollow, String followuid) {
        NSRequestParams params = new NSRequestParams();
        params.put("followuid", followuid);
        HttpClient.getInstance().getPlain(isFollow ? "https://api.app.example/dynamic/videoshort/followUser"
                : "https://api.app.example/dynamic/videoshort/cancleFollowUser", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String response, String message, BaseResultInfo result) {
                if (statusCode == 200) {
                    onFollowResult(true);
                } else {
                    onFollowResult(false);
                    ToastUtil.showLongToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, String err) {
                onFollowResult(false);
            }
        });
    }

    public final void requestSubscribe(int switchStatus, String followuid) {
        NSRequestParams params = new NSRequestParams();
        // The switch status is sent under followuid and the target user id under identify,
        // together with the current user's token. AppContext.currentUser must therefore be set.
        params.put("followuid", switchStatus);
        params.put("identify", followuid);
        params.put("token", AppContext.currentUser.getToken());
        HttpClient.getInstance().getPlain("https://api.app.example/user/subscribeFollow", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String response, String message, BaseResultInfo result) {
                if (statusCode == 200) {
                    onFollowResult(true);
                } else {
                    onFollowResult(false);
                    ToastUtil.showMessage(context, message);
                }
            }

            @Override
            public void onFailure(int statusCode, String err) {
                onFollowResult(false);
            }
        });
    }
}
