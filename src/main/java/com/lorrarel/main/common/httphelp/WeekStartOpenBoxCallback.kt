/*
 * Reports the open-box result through one callback: the body's data on code 200 with a body
 * present, and null otherwise, transport failure included. Failed success-hook calls also toast
 * the server message when it is non-empty.
 */
package com.lorrarel.main.common.httphelp

import android.text.TextUtils
import com.lorrarel.main.bean.WeekStartOpenBoxBaseBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtils3

//开宝箱
class WeekStartOpenBoxCallback (
    private val onSuccessCallback: ((Any?) -> Unit)?
) : JsonHttpResponseHandler<WeekStartOpenBoxBaseBean?>() {
    override fun onSuccess(
        code: Int,
        rawJsonData: String?,
        msg: String?,
        response: WeekStartOpenBoxBaseBean?
    ) {
        if (code == 200 && response != null) {
            onSuccessCallback?.invoke(response.data)
        } else {
            onSuccessCallback?.invoke(null)
            // Nothing is shown for a null or empty message, and the null notification above still
            // happens first.
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils3.showShort(msg)
            }
        }
    }

    override fun onFailure(code: Int, msg: String?) {
        onSuccessCallback?.invoke(null)
    }
}
