/*
 * Passes only the inner data of an ImbiData body to the optional callback. This happens only when
 * the body's code is 200 and that inner data is non-null; failures are silent.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.ImbiData
import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * ImbiData 请求回调。
 * 成功时回调 callback(data.data)，data 非空且 code==200。
 */
class ImbiDataCallback(
    private val callback: ((Any?) -> Unit)?
) : JsonHttpResponseHandler<ImbiData>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: ImbiData?) {
        if (data != null && data.code == 200) {
            data.data?.let { callback?.invoke(it) }
        }
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) { }
}
