/*
 * Passes the lucky bag bean's data to onResult when the status is 200 and a bean was parsed. That
 * data may itself be null, and other cases call nothing.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.LuckyBagBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class LuckyBagCallback(private val onResult: ((Any?) -> Unit)?) : JsonHttpResponseHandler<LuckyBagBean?>() {
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, response: LuckyBagBean?) {
        if (statusCode == 200 && response != null) {
            onResult?.invoke(response.data)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
    }
}
