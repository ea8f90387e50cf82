/*
 * Hands the fans info data to onResult only when the bean exists, its code is 200 and its data is
 * present. In every other case, including failure, nothing is called.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.FansInfoBase
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class FansInfoCallback(private val onResult: ((Any?) -> Unit)?) : JsonHttpResponseHandler<FansInfoBase?>() {
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, bean: FansInfoBase?) {
        if (bean != null && bean.code == 200 && bean.data != null) {
            onResult?.invoke(bean.data)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
    }
}
