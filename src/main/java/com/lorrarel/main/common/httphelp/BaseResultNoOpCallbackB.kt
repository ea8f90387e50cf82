/*
 * Discards every outcome of a base-result request: the success hook ignores the code, raw JSON,
 * message and parsed body, and the failure hook does nothing.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class BaseResultNoOpCallbackB :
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
