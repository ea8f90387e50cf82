/*
 * Reports a live-reminder request as either success, passing the body's data, or fallback. The
 * fallback covers a null body, a body code other than 200 and a transport failure alike, so the
 * caller cannot tell these apart. Unlike the success callback, the fallback is a public property.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseLiveRemindMainBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class LiveRemindCallback(
    private val onSuccessCallback: ((Any?) -> Unit)?,
    val onFallBackCallback: (() -> Unit)?
) : JsonHttpResponseHandler<BaseLiveRemindMainBean?>() {
    override fun onSuccess(
        code: Int,
        rawJsonData: String?,
        errMsg: String?,
        response: BaseLiveRemindMainBean?
    ) {
        if (response != null && response.code==200) {
            onSuccessCallback?.invoke(response.data)
        }else{
            onFallBackCallback?.invoke()
        }
    }

    override fun onFailure(code: Int, errMsg: String?) {
        onFallBackCallback?.invoke()
    }
}
