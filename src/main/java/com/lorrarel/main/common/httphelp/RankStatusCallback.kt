/*
 * Passes a rank status result's data to an optional lambda on HTTP 200 when both the result and
 * its data exist. All else is dropped.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.RankStatusResultBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class RankStatusCallback(
    private val onResult: ((Any?) -> Unit)?,
) : JsonHttpResponseHandler<RankStatusResultBean>() {
    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        resultCls: RankStatusResultBean?,
    ) {
        // The lambda takes Any?, yet only non-null data reaches it.
        if (statusCode == 200 && resultCls != null && resultCls.data != null) {
            onResult?.invoke(resultCls.data)
        }
    }
    override fun onFailure(statusCode: Int, errorMsg: String?) = Unit
}
