/*
 * Runs the optional action when the parsed body's own code field is 200. It then shows the message
 * as a long toast on every successful response, and ignores failures.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtil

class CloseOnSuccessCallback(private val callback: Function0<Unit>?) : JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onFailure(statusCode: Int, responseString: String?) {
    }

    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        info: BaseResultInfo?
    ) {
        // The body's code decides this, not statusCode.
        if (info?.code == 200) {
            callback?.invoke()
        }
        ToastUtil.showLongMessage(message)
    }
}
