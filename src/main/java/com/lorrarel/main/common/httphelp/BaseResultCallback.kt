/*
 * Picks one of two optional actions from the code in the parsed body. Transport failures and
 * non-200 body codes both run onFailureAction.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class BaseResultCallback(
    private val onSuccessAction: (() -> Unit)?,
    private val onFailureAction: (() -> Unit)?,
) : JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, resultCls: BaseResultInfo?) {
        // A null result counts as code 0, which lands in the failure branch.
        val code = resultCls?.code ?: 0
        if (code == 200) {
            onSuccessAction?.invoke()
        } else {
            onFailureAction?.invoke()
        }
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) {
        onFailureAction?.invoke()
    }
}
