/*
 * Forwards the last box time from a week-start box response; a non-200 status, a null bean or a
 * failure leaves the listener uncalled.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.WeekStartBoxTimeBaseBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * On 200 forwards the last box time, or 0 when the response has no data.
 */
class WeekStartBoxTimeCallback(
    private val successCallback: ((Any?) -> Unit)?,
) : JsonHttpResponseHandler<WeekStartBoxTimeBaseBean>() {

    override fun onSuccess(
        statusCode: Int,
        header: String?,
        message: String?,
        bean: WeekStartBoxTimeBaseBean?,
    ) {
        if (statusCode == 200 && bean != null) {
            // Whenever this chain yields null, the literal 0 is sent instead, so a 200 without
            // data still reaches the listener.
            successCallback?.invoke(bean.data?.lastTime ?: 0)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
    }
}
