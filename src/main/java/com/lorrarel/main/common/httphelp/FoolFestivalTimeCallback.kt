/*
 * Passes the parsed bean (possibly null) and the raw body to onResult for any successful response,
 * without checking the status. Failures invoke nothing.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.FoolFestivalTimeBaseBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class FoolFestivalTimeCallback(private val onResult: ((FoolFestivalTimeBaseBean?, String?) -> Unit)?) : JsonHttpResponseHandler<FoolFestivalTimeBaseBean>() {
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, bean: FoolFestivalTimeBaseBean?) {
        onResult?.invoke(bean, responseString)
    }
    override fun onFailure(statusCode: Int, message: String?) {
    }
}
