/*
 * Passes the EnterRoomShort bean to onResult only when the bean's own code field is 200. Every
 * other response and any failure is dropped.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.EnterRoomShort
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class EnterRoomShortCallback(private val onResult: ((EnterRoomShort?) -> Unit)?) : JsonHttpResponseHandler<EnterRoomShort?>() {
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, bean: EnterRoomShort?) {
        // The check uses the code inside the bean, not the statusCode argument.
        if (bean != null && bean.code == 200) {
            onResult?.invoke(bean)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
    }
}
