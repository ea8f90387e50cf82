/*
 * Both overrides have empty bodies, so any success or failure of the request this handler is
 * attached to is discarded.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * No-op callback with the same shape as [EmptyBaseResultCallbackA].
 */
class EmptyBaseResultCallbackB : JsonHttpResponseHandler<BaseResultInfo>() {
    override fun onFailure(statusCode: Int, message: String?) {
    }

    override fun onSuccess(statusCode: Int, header: String?, message: String?, result: BaseResultInfo?) {
    }
}
