/*
 * Only the status code decides here; the result object and message are never read, so a 200 whose
 * body reports an error code still triggers the listener.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * Runs [successCallback] when the status code is 200. Failures are ignored.
 */
class SimpleSuccessCallback(
    private val successCallback: (() -> Unit)?,
) : JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onSuccess(
        statusCode: Int,
        header: String?,
        message: String?,
        result: BaseResultInfo?,
    ) {
        if (statusCode == 200) {
            successCallback?.invoke()
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
    }
}
