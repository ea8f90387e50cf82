/*
 * Routes the parsed bean to one optional lambda on success and the error text to another on
 * failure, without checking any status or body code.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.PKBlackHouseBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class PKBlackHouseCallback(
    private val onSuccessCallback: ((PKBlackHouseBean?) -> Unit)?,
    private val onFailureCallback: ((String?) -> Unit)?,
) : JsonHttpResponseHandler<PKBlackHouseBean>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, resultCls: PKBlackHouseBean?) {
        // The bean passed here may be null.
        onSuccessCallback?.invoke(resultCls)
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) {
        onFailureCallback?.invoke(errorMsg)
    }
}
