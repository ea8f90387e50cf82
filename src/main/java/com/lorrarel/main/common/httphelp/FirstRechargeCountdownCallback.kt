/*
 * Forwards only the data field of a countdown result to the optional callback, which accepts Any?,
 * when the status is 200 and a body was parsed. Failures are ignored.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.FirstRechargeNewCountdownResultBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class FirstRechargeCountdownCallback(private val callback: Function1<Any?, Unit>?) : JsonHttpResponseHandler<FirstRechargeNewCountdownResultBean>() {
    override fun onFailure(statusCode: Int, responseString: String?) {
    }

    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        bean: FirstRechargeNewCountdownResultBean?
    ) {
        if (statusCode == 200 && bean != null) {
            callback?.invoke((bean.data))
        }
    }
}
