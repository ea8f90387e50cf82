/*
 * Runs an optional action when a parsed BaseResultInfo reports code 200, and shows the server
 * message as a long toast on every success call.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtil

/**
 * 结果码为 200 时执行动作，并始终提示返回消息。
 */
class ActionOnCodeCallback(
    private val onDone: (() -> Unit)?
) : JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: BaseResultInfo?) {
        // This checks the body's own code, not the HTTP statusCode. A null body skips onDone, but
        // the toast below still shows.
        if (data != null && data.code == 200) {
            onDone?.invoke()
        }
        ToastUtil.showLongMessage(message)
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) { }
}
