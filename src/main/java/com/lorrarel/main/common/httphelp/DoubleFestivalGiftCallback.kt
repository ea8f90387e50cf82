/*
 * Reports the outcome of a gift-opening request through two optional callbacks: onOpened on code
 * 200, and onError on any other code or on failure.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.DoubleFestivalOpenGIftResult
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtils3

class DoubleFestivalGiftCallback(
    private val onError: (() -> Unit)?,
    private val onOpened: (() -> Unit)?) : JsonHttpResponseHandler<DoubleFestivalOpenGIftResult>() {

    override fun onSuccess(code: Int, response: String?, msg: String?,
                           doubleFestivalOpenGIftResult: DoubleFestivalOpenGIftResult?) {
        if (code == 200) {
            if (onOpened != null) {
                onOpened.invoke()
            }
        } else {
            // onError runs before the toast, so a non-200 answer both notifies the caller and
            // shows msg.
            if (onError != null) {
                onError.invoke()
            }
            ToastUtils3.showShort(msg)
        }
    }

    override fun onFailure(code: Int, msg: String?) {
        // Failures call onError but show no toast.
        if (onError != null) {
            onError.invoke()
        }
    }
}
