package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtils3

/**
 * Shows the server message when the status code is not 200. Failures are
 * ignored.
 */
class ErrorToastCallback : JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onSuccess(
        statusCode: Int,
        header: String?,
        message: String?,
        result: BaseResultInfo?,
    ) {
        // Only the HTTP status is checked, so a 200 carrying an error code in the body shows
        // nothing.
        if (statusCode != 200) {
            ToastUtils3.showShort(message)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
    }
}
