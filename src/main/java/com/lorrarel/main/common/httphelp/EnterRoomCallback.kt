/*
 * Delivers an enter-room response as an EnterRoomInfoV2, so the success callback never receives a
 * null info. When no body was parsed, a fresh object carries the status code and message instead.
 * Failures pass (statusCode, errorMsg).
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.LogUtil

/**
 * 进房请求回调。
 *
 * onSuccess(data, responseString)：data 为空时用状态码和消息构造 EnterRoomInfoV2。
 * onFailure(statusCode, errorMsg)
 */
class EnterRoomCallback(
    private val successCallback: ((Any?, Any?) -> Unit)?,
    private val failureCallback: ((Any?, Any?) -> Unit)?
) : JsonHttpResponseHandler<com.lorrarel.main.bean.EnterRoomInfoV2>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: com.lorrarel.main.bean.EnterRoomInfoV2?) {
        LogUtil.logWarnSafe("打印进房" + responseString)
        // For example, a null body with statusCode 500 and message m gives a new info whose code
        // is 500 and whose message is m.
        val info = data ?: com.lorrarel.main.bean.EnterRoomInfoV2().apply {
            this.code = statusCode
            this.message = message
        }
        successCallback?.invoke(info, responseString)
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) {
        failureCallback?.invoke(statusCode, errorMsg)
    }
}
