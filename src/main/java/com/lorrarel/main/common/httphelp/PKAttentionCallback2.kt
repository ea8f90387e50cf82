/*
 * Forwards every successful response, the parsed attention result and the raw body, to an optional
 * lambda with no code checks. Failures are dropped.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.PKAttentionResult
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class PKAttentionCallback2(
    private val onResult: ((PKAttentionResult?, String?) -> Unit)?,
) : JsonHttpResponseHandler<PKAttentionResult>() {
    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        resultCls: PKAttentionResult?,
    ) {
        // Both arguments may be null, so the caller must check them.
        onResult?.invoke(resultCls, responseString)
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) = Unit
}
