/*
 * Splits outcomes between two optional lambdas: success gets the parsed hot word list and the raw
 * body unchecked, and failure gets the status code and error text.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.HotWordListBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class HotWordListCallback(
    private val onSuccessCallback: ((HotWordListBean?, String?) -> Unit)?,
    private val onFailureCallback: ((Int, String?) -> Unit)?,
) : JsonHttpResponseHandler<HotWordListBean>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, resultCls: HotWordListBean?) {
        // No status or body code is checked here.
        onSuccessCallback?.invoke(resultCls, responseString)
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) {
        onFailureCallback?.invoke(statusCode, errorMsg)
    }
}
