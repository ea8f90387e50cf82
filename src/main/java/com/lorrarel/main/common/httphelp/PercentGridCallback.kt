/*
 * Passes non-empty grid data to an optional lambda on HTTP 200. Any other success toasts the
 * server message, and failures do nothing.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.PercentGrideBaseBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtil

class PercentGridCallback(
    private val onResult: ((Any?) -> Unit)?,
) : JsonHttpResponseHandler<PercentGrideBaseBean>() {
    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        resultCls: PercentGrideBaseBean?,
    ) {
        if (statusCode == 200 && resultCls != null && resultCls.data.isNotEmpty()) {
            onResult?.invoke(resultCls.data)
        } else {
            // An HTTP 200 with empty data also lands here, so onResult never sees an empty list.
            ToastUtil.showLongMessage(message)
        }
    }
    override fun onFailure(statusCode: Int, errorMsg: String?) = Unit
}
