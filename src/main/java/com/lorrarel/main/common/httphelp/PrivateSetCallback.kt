/*
 * Runs the action on both success and failure, and toasts either the server message or the failure
 * body.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.PrivateSetBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtil

class PrivateSetCallback(private val callback:Function0<Unit>):JsonHttpResponseHandler<PrivateSetBean>(){
    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        bean: PrivateSetBean?
    ) {
        // On success the action runs before the toast; on failure it runs after the toast.
        callback.invoke()
        ToastUtil.showLongMessage(message)
    }

    override fun onFailure(statusCode: Int, responseString: String?) {
        ToastUtil.showLongMessage(responseString)
        callback.invoke()
    }
}
