/*
 * Passes the inner data of a CitySelectResultBean to the optional callback only when statusCode is
 * 200 and that inner value is non-null. Failures and all other cases produce no callback.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * 用户城市选择请求回调。
 * 简单数据回调。
 */
class CitySelectCallback(
    private val callback: ((Any?) -> Unit)?
) : JsonHttpResponseHandler<com.lorrarel.main.bean.CitySelectResultBean>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: com.lorrarel.main.bean.CitySelectResultBean?) {
        val result = data?.data
        if (statusCode == 200 && result != null) {
            callback?.invoke(result)
        }
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) { }
}
