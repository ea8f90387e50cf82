/*
 * Passes the whole EspeciallyTaskBean to the optional callback only when the body is non-null and
 * its own code is 200. Every other outcome, including onFailure, is silent.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * 专属任务请求回调。
 */
class EspeciallyTaskCallback2(
    private val callback: ((Any?) -> Unit)?
) : JsonHttpResponseHandler<com.lorrarel.main.bean.EspeciallyTaskBean>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: com.lorrarel.main.bean.EspeciallyTaskBean?) {
        if (data != null && data.code == 200) {
            callback?.invoke(data)
        }
    }

    override fun onFailure(statusCode: Int, errorMsg: String) { }
}
