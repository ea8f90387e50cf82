/*
 * Passes the enter-room icon bean to onResult only when the bean's own code field is 200. Other
 * responses and failures call nothing.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.EnterRoomIcon
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class EnterRoomIconCallback(private val onResult: ((EnterRoomIcon?) -> Unit)?) : JsonHttpResponseHandler<EnterRoomIcon?>() {
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, bean: EnterRoomIcon?) {
        // The bean's code is checked here, not the HTTP status code.
        if (bean != null && bean.code == 200) {
            onResult?.invoke(bean)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
    }
}
