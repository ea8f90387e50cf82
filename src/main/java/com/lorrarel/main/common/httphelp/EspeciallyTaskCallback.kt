/*
 * Passes the parsed task bean to an optional lambda only when its body code is 200. Everything
 * else, failures included, is dropped.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.EspeciallyTaskBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class EspeciallyTaskCallback(
    private val onResult: ((EspeciallyTaskBean) -> Unit)?,
) : JsonHttpResponseHandler<EspeciallyTaskBean>() {
    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        resultCls: EspeciallyTaskBean?,
    ) {
        // Checks the body code, not the HTTP status.
        if (resultCls != null && resultCls.getCode() == 200) {
            onResult?.invoke(resultCls)
        }
    }
    override fun onFailure(statusCode: Int, errorMsg: String) = Unit
}
