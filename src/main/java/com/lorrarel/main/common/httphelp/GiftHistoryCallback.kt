/*
 * Forwards a GiftHistoryResult response to optional callbacks without filtering. Success passes
 * (data, responseString) even when data is null, and failure passes (statusCode, errorMsg).
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * 礼物历史请求回调。
 *
 * onSuccess(data, responseString)：data 为 GiftHistoryResult 解析结果。
 * onFailure(statusCode, errorMsg)
 */
class GiftHistoryCallback(
    private val successCallback: ((Any?, Any?) -> Unit)?,
    private val failureCallback: ((Any?, Any?) -> Unit)?
) : JsonHttpResponseHandler<com.lorrarel.main.bean.GiftHistoryResult>() {

    /**
     * The status code is not passed on success, so callers must judge the outcome from data or the
     * raw text.
     */
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: com.lorrarel.main.bean.GiftHistoryResult?) {
        successCallback?.invoke(data, responseString)
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) {
        failureCallback?.invoke(statusCode, errorMsg)
    }
}
