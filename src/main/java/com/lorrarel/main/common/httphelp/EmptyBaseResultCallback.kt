/*
 * A handler for BaseResultInfo responses that does nothing on success or on failure, so the result
 * is simply discarded.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class EmptyBaseResultCallback : JsonHttpResponseHandler<BaseResultInfo>() {
    override fun onFailure(statusCode: Int, responseString: String?) = Unit
    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        info: BaseResultInfo?
    ) {
    }
}
