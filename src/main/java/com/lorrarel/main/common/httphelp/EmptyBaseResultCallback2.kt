/*
 * Ignores the status, body, bean and message on both success and failure, so nothing is reported
 * back to whoever made the request.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * Description: 什么都不做的请求回调。
 */
class EmptyBaseResultCallback2 : JsonHttpResponseHandler<BaseResultInfo?>() {
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, bean: BaseResultInfo?) {}
    override fun onFailure(statusCode: Int, message: String?) {}
}
