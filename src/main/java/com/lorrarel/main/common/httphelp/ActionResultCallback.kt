/*
 * Shows the message as a long toast on every successful response, then runs the action only for
 * status code 200. Failures are ignored.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtil

class ActionResultCallback(private val callback:Function0<Unit>):JsonHttpResponseHandler<BaseResultInfo>() {
    override fun onFailure(statusCode: Int, responseString: String?) = Unit

    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        info: BaseResultInfo?
    ) {
        // A null message is toasted as an empty string.
        ToastUtil.showLongToast(message ?: "")
        if (statusCode == 200) {
            callback.invoke()
        }
    }
}
