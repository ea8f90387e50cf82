/*
 * Forwards every successful response, the parsed version info and the raw body, to an optional
 * lambda with no checks. Failures are dropped.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.VersionResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class VersionCallback(
    private val onResult: ((VersionResultInfo?, String?) -> Unit)?,
) : JsonHttpResponseHandler<VersionResultInfo>() {
    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        resultCls: VersionResultInfo?,
    ) {
        // Either argument may be null.
        onResult?.invoke(resultCls, responseString)
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) = Unit
}
