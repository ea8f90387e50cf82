/*
 * Unwraps a BaseGiftExpireTime response. Success passes the inner data field and responseString,
 * so a missing body yields null as the first argument. Failure passes (statusCode, errorMsg).
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * 礼物过期时间请求回调。
 */
class GiftExpireTimeCallback(
    private val successCallback: ((Any?, Any?) -> Unit)?,
    private val failureCallback: ((Any?, Any?) -> Unit)?
) : JsonHttpResponseHandler<com.lorrarel.main.bean.BaseGiftExpireTime>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: com.lorrarel.main.bean.BaseGiftExpireTime?) {
        successCallback?.invoke(data?.data, responseString)
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) {
        failureCallback?.invoke(statusCode, errorMsg)
    }
}
