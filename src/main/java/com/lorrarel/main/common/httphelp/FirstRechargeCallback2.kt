/*
 * Passes the parsed FirstRechargeNewGetResultBean to the optional callback only when statusCode is
 * 200 and a body was parsed. A non-200 status, a null body or any failure produces no callback.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.FirstRechargeNewGetResultBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * 首充奖励（新版）请求回调。
 */
class FirstRechargeCallback2(
    private val callback: ((Any?) -> Unit)?
) : JsonHttpResponseHandler<FirstRechargeNewGetResultBean>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: FirstRechargeNewGetResultBean?) {
        if (statusCode == 200 && data != null) {
            callback?.invoke(data)
        }
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) { }
}
