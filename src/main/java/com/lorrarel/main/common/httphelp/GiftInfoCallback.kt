/*
 * Relays both outcomes unfiltered. The parsed gift info and the raw JSON go to the success
 * callback whatever the code is, and transport failures pass their code and message to the failure
 * callback.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.GiftInfoResultNew
import com.lorrarel.main.common.net.JsonHttpResponseHandler

//礼物信息
class GiftInfoCallback(
    private val onSuccessCallback: ((GiftInfoResultNew?, String?) -> Unit)?,
    private val onFailureCallback: ((Int, String?) -> Unit)?
) : JsonHttpResponseHandler<GiftInfoResultNew?>() {
    override fun onSuccess(
        code: Int,
        rawJsonData: String?,
        errMsg: String?,
        response: GiftInfoResultNew?
    ) {
        onSuccessCallback?.invoke(response,rawJsonData)
    }

    override fun onFailure(code: Int, errMsg: String?) {
        onFailureCallback?.invoke(code,errMsg)
    }
}
