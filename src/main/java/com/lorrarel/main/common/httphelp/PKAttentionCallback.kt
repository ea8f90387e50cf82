/*
 * Passes the parsed PKAttentionResult and raw response to onResult on any success code, and the
 * failure code and message to onError, checking nothing itself.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.PKAttentionResult
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class PKAttentionCallback(private val onResult: ((PKAttentionResult?, String?) -> Unit)?, private val onError: ((Int, String?) -> Unit)?) : JsonHttpResponseHandler<PKAttentionResult>() {
    override fun onSuccess(code: Int, response: String?, msg: String?, result: PKAttentionResult?) {
        onResult?.invoke(result, response)
    }

    override fun onFailure(code: Int, msg: String?) {
        onError?.invoke(code, msg)
    }
}
