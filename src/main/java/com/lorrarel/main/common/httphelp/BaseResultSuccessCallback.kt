/*
 * Runs an optional no-argument callback when the parsed body reports code 200, and toasts the
 * server message on every success-hook call.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtil

class BaseResultSuccessCallback(private val onSuccessCallback: (() -> Unit)?) : JsonHttpResponseHandler<BaseResultInfo?>() {
    override fun onSuccess(code: Int, rawJsonData: String?, errMsg: String?, response: BaseResultInfo?) {
        // The body's own code decides this, not the outer code parameter.
        if (response != null && response.code==200) {
            onSuccessCallback?.invoke()
        }
        // This is shown after the callback, whatever the body code was.
        ToastUtil.showLongMessage(errMsg)
    }

    override fun onFailure(code: Int, errMsg: String?) {

    }
}
