/*
 * Asks the server for a short-video share link and, on success, starts sharing it from the given
 * activity with the given share type.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;

import com.lorrarel.main.bean.ShareVideoResult;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;

public class VideoShareHelper {

    public void requestShareVideo(int shareType, Activity activity) {

        // The toast appears before the request, whatever its outcome.
        ToastUtil.showShortToast(activity, "正在后台拉起分享");

        HttpClient.getInstance().getPlain("https://api.live.example/dynamic/videoshort/shareUrl", null, new JsonHttpResponseHandler<ShareVideoResult>() {

            @Override
            public void onSuccess(int statusCode, String message, String response, ShareVideoResult data) {
                // Only a response with code 200 starts sharing; other codes and failures end with
                // no further message.
                if (data != null && data.getCode() == 200) {
                    ShareUtil.shareVideo(activity, shareType, data.getData());
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
            }

        });
    }

}
