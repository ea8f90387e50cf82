/*
 * Passes the data of a parsed watch task result to an optional lambda on HTTP 200. Other successes
 * are dropped, and failures only log the error text under a fixed tag.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.NewTotalWatchTaskResultBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.LogUtil

class WatchTaskCallback(
    private val onResult: ((Any?) -> Unit)?,
) : JsonHttpResponseHandler<NewTotalWatchTaskResultBean>() {
    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        resultCls: NewTotalWatchTaskResultBean?,
    ) {
        if (statusCode == 200 && resultCls != null) {
            onResult?.invoke(resultCls.getData())
        }
    }
    override fun onFailure(statusCode: Int, errorMsg: String?) {
        // Nothing reaches the caller on failure.
        LogUtil.logWarnWithTag("getWatchTask", "error:$errorMsg")
    }
}
