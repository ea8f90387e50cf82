/*
 * Receives the reply to the background request sent by VoiceConnectManager.uploadBgSetting. Both
 * outcomes hide the upload loading indicator. Success also shows a toast and posts a
 * MicBackgroundRunnable to the owner's activity UI thread, so the owner's context must be an
 * Activity.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;

import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;

public class MicBackgroundCallback extends JsonHttpResponseHandler<BaseResultInfo> {
    public final VoiceConnectManager owner;
    public final String bgImg;
    public final boolean allowCancel;

    public MicBackgroundCallback(VoiceConnectManager owner, String bgImg, boolean allowCancel) {
        this.owner = owner;
        this.bgImg = bgImg;
        this.allowCancel = allowCancel;
    }

    @Override
    public void onSuccess(int statusCode, String rawJsonResponse, String errorMsg, BaseResultInfo response) {
        UploadHelper.dismissLoading();
        ToastUtil.showLongToast("操作成功");
        ((Activity) owner.context).runOnUiThread(new MicBackgroundRunnable(this));
    }

    @Override
    public void onFailure(int statusCode, String errorMsg) {
        UploadHelper.dismissLoading();
    }
}
