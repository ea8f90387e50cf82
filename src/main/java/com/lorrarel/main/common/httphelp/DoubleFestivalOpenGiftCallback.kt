/*
 * Hands the opened gift's data to the success callback when the outer code is 200 and data is
 * present. Otherwise it toasts the server message and, for code 4000 only, also notifies the
 * failure callback.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.DoubleFestivalOpenGIftResult
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtils3

//双旦打开礼物
class DoubleFestivalOpenGiftCallback(
    private val onSuccessCallback: ((Any?) -> Unit)?,
    private val onFailureCallback: ((Int) -> Unit)?
) : JsonHttpResponseHandler<DoubleFestivalOpenGIftResult?>() {
    override fun onSuccess(
        code: Int,
        rawJsonData: String?,
        errMsg: String?,
        response: DoubleFestivalOpenGIftResult?
    ) {
        if (code == 200 && response != null && response.data != null) {
            onSuccessCallback?.invoke(response.data)
        } else {
            ToastUtils3.showShort(errMsg)
            // Only this code reaches onFailureCallback, and any other failing code ends with the
            // toast alone.
            if (code == 4000) {
                onFailureCallback?.invoke(code)
            }
        }
    }

    override fun onFailure(code: Int, errMsg: String?) {}
}
