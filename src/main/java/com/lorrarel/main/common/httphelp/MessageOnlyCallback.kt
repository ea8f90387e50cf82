package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtil

/**
 * Message-only callback. Fires [ToastUtil.showLongMessage] with the
 * server-provided message on success, and silently drops failures.
 */
class MessageOnlyCallback : JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onSuccess(
        statusCode: Int,
        header: String?,
        message: String?,
        result: BaseResultInfo?,
    ) {
        // Shown regardless of HTTP status or body code. A null message is passed on unchecked.
        ToastUtil.showLongMessage(message)
    }

    override fun onFailure(statusCode: Int, message: String?) {
    }
}
