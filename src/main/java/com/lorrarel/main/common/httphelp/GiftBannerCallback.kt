/*
 * Echoes the bannerType given at construction back to the caller. Data and type go to the success
 * callback on status 200 with data present; otherwise the type alone goes to the failure callback.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.GiftBannerInfoBase
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class GiftBannerCallback(
    private val successCallback: Function2<Any?, Int, Unit>?,
    private val bannerType: Int,
    private val failureCallback: Function1<Int, Unit>?
) :
    JsonHttpResponseHandler<GiftBannerInfoBase>() {

    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        base: GiftBannerInfoBase?
    ) {
        if (statusCode == 200 && base?.data != null) {
            successCallback?.invoke(base.data, bannerType)
        } else {
            // A 200 response with null data also counts as a failure.
            failureCallback?.invoke(bannerType)
        }
    }

    override fun onFailure(statusCode: Int, responseString: String?) {
        failureCallback?.invoke(bannerType)
    }
}
