/*
 * Runs one of two optional actions and toasts the message on any failure path. Success means only
 * that a parsed result exists.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtil

class ToastResultCallback2(
    private val onSuccessAction: (() -> Unit)?,
    private val onFailureAction: (() -> Unit)?,
) : JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onFailure(statusCode: Int, errorMsg: String) {
        onFailureAction?.invoke()
        ToastUtil.showLongToast(errorMsg)
    }

    override fun onSuccess(statusCode: Int, responseString: String, message: String, resultCls: BaseResultInfo?) {
        // Neither the status nor the body code is checked, so an error code in a parsed body still
        // counts as success.
        if (resultCls != null) {
            onSuccessAction?.invoke()
        } else {
            ToastUtil.showLongToast(message)
            onFailureAction?.invoke()
        }
    }
}
