/*
 * Sends the data field of a message-level result to the optional callback when the status is 200
 * and both the body and its data are non-null. Failures are ignored.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.MessageLevelResultBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class MessageLevelCallback(private val callback: Function1<Any?, Unit>?) :
    JsonHttpResponseHandler<MessageLevelResultBean>() {
    override fun onFailure(statusCode: Int, responseString: String?) {
    }

    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        bean: MessageLevelResultBean?
    ) {
        if (statusCode == 200 && bean != null && bean.data != null) {
            callback?.invoke((bean.data))
        }
    }
}
