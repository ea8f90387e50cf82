/*
 * Sends a status and a text to one optional lambda on both success and failure, leaving callers to
 * tell the two apart.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class CodeMessageCallback(
    private val onResult: ((Int, String?) -> Unit)?,
) : JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, resultCls: BaseResultInfo?) {
        // On success the text is the server message.
        onResult?.invoke(statusCode, message)
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) {
        onResult?.invoke(statusCode, errorMsg)
    }
}
