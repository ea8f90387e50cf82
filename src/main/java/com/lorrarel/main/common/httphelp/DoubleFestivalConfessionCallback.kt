/*
 * Passes the confession result's data to the listener only on a 200 with data present; every other
 * outcome, failures included, ends with no call.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.DoubleFestivalConfessionResult
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class DoubleFestivalConfessionCallback(
    private val successCallback: ((Any?) -> Unit)?,
) : JsonHttpResponseHandler<DoubleFestivalConfessionResult>() {

    override fun onSuccess(
        statusCode: Int,
        header: String?,
        message: String?,
        result: DoubleFestivalConfessionResult?,
    ) {
        // A 200 with null data reaches the caller exactly like a failure: no call at all.
        if (statusCode == 200 && result != null && result.data != null) {
            successCallback?.invoke(result.data)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) = Unit
}
