/*
 * Accepts a base-result response and discards it. Both the success and failure hooks are empty, so
 * neither the parsed body nor any error message is used.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class BaseResultNoOpCallbackA :
    JsonHttpResponseHandler<BaseResultInfo?>() {
    override fun onSuccess(
        code: Int,
        rawJsonData: String?,
        errMsg: String?,
        response: BaseResultInfo?
    ) {
    }

    override fun onFailure(code: Int, errMsg: String?) {
    }
}
