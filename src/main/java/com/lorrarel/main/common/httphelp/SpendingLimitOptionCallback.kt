/*
 * On status 200, passes the response's data to onResult, or null if no bean was parsed. Other
 * statuses show a toast with the bean's own message field rather than the message argument.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.SpendingLimitOptionResonse
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtils3

class SpendingLimitOptionCallback(private val onResult: ((Any?) -> Unit)?) : JsonHttpResponseHandler<SpendingLimitOptionResonse>() {
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, response: SpendingLimitOptionResonse?) {
        if (statusCode == 200) {
            onResult?.invoke(response?.data)
        } else {
            ToastUtils3.showShort(response?.message)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {

    }
}
