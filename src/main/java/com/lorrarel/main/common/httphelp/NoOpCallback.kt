/*
 * Discards both success and failure without any effect, so a request can be sent with no reaction
 * to its outcome.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class NoOpCallback : JsonHttpResponseHandler<BaseResultInfo>() {
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, resultCls: BaseResultInfo?) = Unit

    override fun onFailure(statusCode: Int, errorMsg: String?) = Unit
}
