/*
 * Receives upload credentials. On status 200 with token data, the callback gets that data;
 * otherwise a toast shows the message and the callback gets null. The status code is logged in
 * both cases.
 */
package com.lorrarel.main.common.httphelp

import android.annotation.SuppressLint
import com.lorrarel.main.bean.BaseUpLoadToken
import com.lorrarel.main.bean.UploadToken
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil

class UploadTokenCallback(private val callback: Function1<UploadToken?, Unit>) :
    JsonHttpResponseHandler<BaseUpLoadToken>() {
    @SuppressLint("LongLogTag")
    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        token: BaseUpLoadToken?
    ) {
        if (statusCode == 200 && token?.data != null) {
            callback.invoke(token.data)
        } else {
            ToastUtil.showLongMessage(message)
            // The callback is invoked with null here, but onFailure below does not invoke it at
            // all.
            callback.invoke(null)
        }
        // The response carries the upload credentials, so only the status is logged
        LogUtil.logWarnWithTag("ApplicationUpLoadVideoManager", "getUpLoadToken statusCode:${statusCode}")
    }

    @SuppressLint("LongLogTag")
    override fun onFailure(statusCode: Int, responseString: String?) {
        // A failed request only logs the body, with no toast and no callback.
        LogUtil.logWarnWithTag("ApplicationUpLoadVideoManager", "getUpLoadToken onFailure:${responseString}")
    }

}
