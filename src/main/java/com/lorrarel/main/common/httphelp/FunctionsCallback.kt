/*
 * Forwards a functions response's data only when the status is 200 and data is present; other
 * outcomes and failures produce no call.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.FunctionsBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class FunctionsCallback(
    private val successCallback: (Any?) -> Unit,
) : JsonHttpResponseHandler<FunctionsBean>() {

    override fun onSuccess(
        statusCode: Int,
        header: String?,
        message: String?,
        bean: FunctionsBean?,
    ) {
        if (statusCode == 200 && bean != null && bean.data != null) {
            // The listener parameter is non-nullable, so it is invoked without a null guard.
            successCallback.invoke(bean.data)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
    }
}
