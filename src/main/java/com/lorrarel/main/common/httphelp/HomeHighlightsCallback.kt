/*
 * Reduces a BaseHomeHighLightsBean response to its inner data for a single optional callback. A
 * null body and a failure both reach the callback as null, so callers cannot tell them apart.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * 首页亮点数据请求回调。
 * 成功时直接传递解析后的 data；失败时始终回调 callback(null)。
 */
class HomeHighlightsCallback(
    private val callback: ((Any?) -> Unit)?
) : JsonHttpResponseHandler<com.lorrarel.main.bean.BaseHomeHighLightsBean>() {

    override fun onFailure(statusCode: Int, errorMsg: String) {
        callback?.invoke(null)
    }

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: com.lorrarel.main.bean.BaseHomeHighLightsBean?) {
        callback?.invoke(data?.data)
    }
}
