/*
 * Splits outcomes between two optional lambdas: success gets the parsed base result and raw body,
 * and failure gets the status code and error text.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class PKPairCallback(
    private val onSuccessCallback: ((BaseResultInfo?, String?) -> Unit)?,
    private val onFailureCallback: ((Int, String?) -> Unit)?,
) : JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, resultCls: BaseResultInfo?) {
        // No code is checked; the caller must inspect the result.
        onSuccessCallback?.invoke(resultCls, responseString)
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) {
        onFailureCallback?.invoke(statusCode, errorMsg)
    }
}
