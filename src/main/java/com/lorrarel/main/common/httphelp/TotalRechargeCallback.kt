/*
 * Passes the parsed TotalRechargeResultbean to the optional callback only when statusCode is 200
 * and a body was parsed. Other outcomes, including failures, produce no callback.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * 累计充值请求回调。
 */
class TotalRechargeCallback(
    private val callback: ((Any?) -> Unit)?
) : JsonHttpResponseHandler<com.lorrarel.main.bean.TotalRechargeResultbean>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: com.lorrarel.main.bean.TotalRechargeResultbean?) {
        if (statusCode == 200 && data != null) {
            callback?.invoke(data)
        }
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) { }
}
