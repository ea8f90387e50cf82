package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.LuckyBagBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * On status 200 with a parsed bean, forwards its data field (which may be null) to onResult.
 * Non-200 responses and failures invoke nothing.
 */
class LuckyBagDataCallback(private val onResult: ((Any?) -> Unit)?) : JsonHttpResponseHandler<LuckyBagBean?>() {
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, response: LuckyBagBean?) {
        if (statusCode == 200 && response != null) {
            onResult?.invoke(response.data)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
    }
}
