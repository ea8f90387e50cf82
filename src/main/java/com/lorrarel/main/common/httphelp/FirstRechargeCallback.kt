/*
 * Delivers the whole parsed first-recharge result to the optional callback only when the status is
 * 200 and a body was parsed. Other responses and all failures are ignored.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.FirstRechargeNewResultBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class FirstRechargeCallback(private val callback: Function1<FirstRechargeNewResultBean?, Unit>?) :
    JsonHttpResponseHandler<FirstRechargeNewResultBean>() {

    override fun onFailure(statusCode: Int, responseString: String?) {
    }

    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        bean: FirstRechargeNewResultBean?
    ) {
        if (statusCode == 200 && bean != null) {
            callback?.invoke(bean)
        }
    }
}
