/*
 * Passes the unwrapped ChatGuideBean to onResult only when the code is 200 and both the result and
 * its data are non-null; every other outcome, including failures, produces no callback.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.ChatGuideBean
import com.lorrarel.main.bean.ChatGuideResultBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class ChatGuideCallback(private val onResult: ((ChatGuideBean) -> Unit)?) : JsonHttpResponseHandler<ChatGuideResultBean>() {

    override fun onSuccess(code: Int, response: String?, msg: String?, bean: ChatGuideResultBean?) {
        if (code == 200 && bean != null) {
            val data = bean.data
            if (data != null) {
                onResult?.invoke(data)
            }
        }
    }

    override fun onFailure(code: Int, msg: String?) {

    }
}
