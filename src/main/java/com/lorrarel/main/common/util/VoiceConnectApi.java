package com.lorrarel.main.common.util;

import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;

import session.AppContext;

/**
 * The voice room requests that need no answer: they are sent and their result is only logged.
 */
public class VoiceConnectApi {
    public static final String TAG = "VoiceConnectApi";

    /**
     * Resets the mic scores of the room (after a team game ends).
     */
    public static void cleanUserMicScore(String roomId) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        post(UrlConstants.AudoCleanUserMicScoreUrl, params);
    }

    /**
     * Tells the server the user has left the room's mic connection.
     */
    public static void reportExitConnect(String roomId) {
        if (AppContext.currentUser == null) {
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        post(UrlConstants.AudoExitConnectReportUrl, params);
    }

    public static void post(final String url, NSRequestParams params) {
        HttpClient.getInstance().postParams(url, params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int code, String rawJsonResponse, String message, BaseResultInfo info) {
                LogUtil.logVerboseWithTag(TAG, url + " code=" + code + " " + message);
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtil.logWarnWithTag(TAG, url + " failed code=" + code + " " + message);
            }
        });
    }
}
