/*
 * Passes the link list nested in a ServiceBaseData body to a required callback on every success.
 * It passes null when the body or its data is missing, and failures never call it.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * 服务链接列表请求回调。
 * 解析出 linkList 后通过 callback 回调给调用者。
 */
class ServiceLinkListCallback(
    private val callback: ((List<com.lorrarel.main.bean.Link>?) -> Unit)
) : JsonHttpResponseHandler<com.lorrarel.main.bean.ServiceBaseData>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: com.lorrarel.main.bean.ServiceBaseData?) {
        callback(data?.data?.linkList)
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) { }
}
