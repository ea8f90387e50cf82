/*
 * Handles a base-result request whose result is unused. Both overrides have empty bodies, so
 * success and failure leave no trace for the caller.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class BaseResultNoOpCallbackC :
    JsonHttpResponseHandler<BaseResultInfo?>() {
    override fun onSuccess(
        code: Int,
        rawJsonData: String?,
        errMsg: String?,
        response: BaseResultInfo?
    ) {
    }

    override fun onFailure(code: Int, errMsg: String?) {}
}
