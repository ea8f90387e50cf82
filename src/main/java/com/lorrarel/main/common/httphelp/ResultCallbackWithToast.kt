package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtil

/**
 * Runs [successCallback] when the result code is 200 and always shows the
 * server-supplied message afterwards. Failures are ignored.
 */
class ResultCallbackWithToast(
    private val successCallback: (() -> Unit)?,
) : JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onSuccess(
        statusCode: Int,
        header: String?,
        message: String?,
        result: BaseResultInfo?,
    ) {
        // Success is judged by the body's own code. The HTTP status passed in is not checked here.
        if (result != null && result.code == 200) {
            successCallback?.invoke()
        }
        ToastUtil.showLongMessage(message)
    }

    override fun onFailure(statusCode: Int, message: String?) {
    }
}
