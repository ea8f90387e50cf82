/*
 * Reduces every BaseResultInfo outcome to (statusCode, text). Success passes the server message
 * and failure passes errorMsg, so one callback covers both and the parsed body is dropped.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * 简单状态码回调。
 * 调用方需要根据 statusCode == 200 判断成功。
 */
class ResultCodeCallback(
    private val callback: ((Any?, Any?) -> Unit)?
) : JsonHttpResponseHandler<com.lorrarel.main.bean.BaseResultInfo>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: com.lorrarel.main.bean.BaseResultInfo?) {
        callback?.invoke(statusCode, message)
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) {
        callback?.invoke(statusCode, errorMsg)
    }
}
