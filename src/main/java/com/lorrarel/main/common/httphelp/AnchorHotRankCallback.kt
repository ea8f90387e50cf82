/*
 * Routes an anchor hot-rank response to one of two callbacks: onResult gets the parsed bean, and
 * onFail gets the server message.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.AnchorHotRankData
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class AnchorHotRankCallback(private val onResult: ((AnchorHotRankData) -> Unit)?, private val onFail: ((String?) -> Unit)?) : JsonHttpResponseHandler<AnchorHotRankData?>() {
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, bean: AnchorHotRankData?) {
        // A 200 status with no parsed bean is treated as failure, and onFail then gets the
        // message, which may be null.
        if (statusCode == 200 && bean != null) {
            onResult?.invoke(bean)
        } else {
            onFail?.invoke(message)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
        onFail?.invoke(message)
    }
}
