/*
 * Runs the supplied action only when a successful response has status code 200. Any other code
 * shows the server message as a long toast, and a failure toasts the response body instead.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtil

class ActionOrToastCallback(private val callback: Function0<Unit>) : JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        info: BaseResultInfo?
    ) {
        // A code such as 500 skips the action here.
        if (statusCode == 200) {
            callback.invoke()
        } else {
            ToastUtil.showLongToast(message)
        }
    }

    override fun onFailure(statusCode: Int, responseString: String?) {
        ToastUtil.showLongToast(responseString)
    }

}
