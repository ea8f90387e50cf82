/*
 * Gives the parsed new gift-naming response to the success callback only when the status is 200
 * and its data field is set. Other responses report their message, and failures their body, to the
 * failure callback.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.GiftNamingNewData
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class GiftNamingNewCallback(
    private val successCallback: Function1<GiftNamingNewData?, Unit>?,
    private val failureCallback: Function1<String?, Unit>?
) :
    JsonHttpResponseHandler<GiftNamingNewData>() {

    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        data: GiftNamingNewData?
    ) {
        if (statusCode == 200) {
            data?.data?.also {
                successCallback?.invoke(data)
                // Without this return, the failure callback would run after a success.
                return
            }
        }
        failureCallback?.invoke(message)
    }

    override fun onFailure(statusCode: Int, responseString: String?) {
        failureCallback?.invoke(responseString)
    }
}
