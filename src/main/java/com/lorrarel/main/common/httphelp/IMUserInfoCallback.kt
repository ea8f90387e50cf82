package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.IMUserInfoBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * Success carries the fetched [IMUserInfoBean] (nullable if the server
 * returned no data) plus the raw response header; failure carries the
 * HTTP status code and message.
 */
class IMUserInfoCallback(
    private val successCallback: ((IMUserInfoBean?, String?) -> Unit)?,
    private val failureCallback: ((Int, String?) -> Unit)?,
) : JsonHttpResponseHandler<IMUserInfoBean>() {

    override fun onSuccess(
        statusCode: Int,
        header: String?,
        message: String?,
        bean: IMUserInfoBean?,
    ) {
        // No status or body-code check here. The header string is passed through unchanged.
        successCallback?.invoke(bean, header)
    }

    override fun onFailure(statusCode: Int, message: String?) {
        failureCallback?.invoke(statusCode, message)
    }
}
