/*
 * Turns an advert-by-position response into one of two callbacks. On success it passes the advert
 * list to onResult, and in every other case it calls onFail with no details.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.AdvertByPositionBean
import com.lorrarel.main.bean.AdvertByPositiondata
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class AdvertByPositionCallback(private val onResult: ((List<AdvertByPositiondata>?) -> Unit)?, private val onFail: (() -> Unit)?) : JsonHttpResponseHandler<AdvertByPositionBean?>() {
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, bean: AdvertByPositionBean?) {
        // A 200 status with a null or empty data list still counts as failure, so onResult never
        // receives null or an empty list.
        if (statusCode == 200 && bean != null && bean.data?.isNotEmpty() == true) {
            onResult?.invoke(bean.data)
        } else {
            onFail?.invoke()
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
        onFail?.invoke()
    }
}
