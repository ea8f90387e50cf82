/*
 * Routes a BaseResultInfo response to one of two optional callbacks. Status 200 runs onDone, and
 * any other status passes the message to onError.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * 通用操作回调（成功执行动作，失败回调错误信息）。
 */
class ActionOrErrorCallback(
    private val onDone: (() -> Unit)?,
    private val onError: ((Any?) -> Unit)?
) : JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: BaseResultInfo?) {
        if (statusCode == 200) {
            onDone?.invoke()
        } else {
            onError?.invoke(message)
        }
    }

    /**
     * The failure path also reports through onError, passing errorMsg, so callers handle both
     * error cases in one place.
     */
    override fun onFailure(statusCode: Int, errorMsg: String?) {
        onError?.invoke(errorMsg)
    }
}
