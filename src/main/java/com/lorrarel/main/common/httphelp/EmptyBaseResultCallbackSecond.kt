/*
 * Handles BaseResultInfo responses by ignoring them, since both the success and failure overrides
 * do nothing at all.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class EmptyBaseResultCallbackSecond : JsonHttpResponseHandler<BaseResultInfo>() {
    override fun onFailure(statusCode: Int, responseString: String?) = Unit
    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        info: BaseResultInfo?
    ) {
    }
}
