/*
 * Forwards every success, whatever its code, to onResult with the parsed bean and raw response
 * text, and every failure to onError with its code and message, leaving all checks to the caller.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.OnlineUserListBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class OnlineUserListCallback(private val onResult: ((OnlineUserListBean?, String?) -> Unit)?, private val onError: ((Int, String?) -> Unit)?) : JsonHttpResponseHandler<OnlineUserListBean>() {

    override fun onSuccess(code: Int, response: String?, msg: String?, bean: OnlineUserListBean?) {
        onResult?.invoke(bean, response)
    }

    override fun onFailure(code: Int, msg: String?) {
        onError?.invoke(code, msg)
    }
}
