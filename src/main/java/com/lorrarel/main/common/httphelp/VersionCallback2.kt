/*
 * Forwards the parsed VersionResultInfo and the raw responseString to the optional callback on
 * every success, with no status check. Failures never call it.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * 版本信息请求回调。
 */
class VersionCallback2(
    private val callback: ((Any?, Any?) -> Unit)?
) : JsonHttpResponseHandler<com.lorrarel.main.bean.VersionResultInfo>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: com.lorrarel.main.bean.VersionResultInfo?) {
        callback?.invoke(data, responseString)
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) { }
}
