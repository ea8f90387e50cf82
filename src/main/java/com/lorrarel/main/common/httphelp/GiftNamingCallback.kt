/*
 * Calls the success callback with the parsed gift-naming response only on status 200 with non-null
 * data. Otherwise the failure callback gets the message, or the body when the request fails.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.GiftNamingData
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class GiftNamingCallback(
    private val successCallback: Function1<GiftNamingData?, Unit>?,
    private val failureCallback: Function1<String?, Unit>?
) :
    JsonHttpResponseHandler<GiftNamingData>() {

    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        data: GiftNamingData?
    ) {
        if (statusCode == 200) {
            data?.data?.also {
                successCallback?.invoke(data)
                // Returning here keeps the failure callback below from also firing.
                return
            }
        }
        failureCallback?.invoke(message)
    }
    override fun onFailure(statusCode: Int, responseString: String?) {
        failureCallback?.invoke(responseString)
    }
}
