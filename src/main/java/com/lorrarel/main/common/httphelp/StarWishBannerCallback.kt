/*
 * Passes the parsed banner bean (possibly null) and the raw body to onResult on any successful
 * response, so the caller checks the status itself. Failures are dropped.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.StarWishBannerBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class StarWishBannerCallback(
    private val onResult: ((StarWishBannerBean?, String?) -> Unit)?
) : JsonHttpResponseHandler<StarWishBannerBean?>() {
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, bean: StarWishBannerBean?) {
        onResult?.invoke(bean, responseString)
    }

    override fun onFailure(statusCode: Int, message: String?) {
    }
}
