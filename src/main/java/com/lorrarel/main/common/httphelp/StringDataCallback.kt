/*
 * Passes the response's data field as a string to onResult, and an empty string on a non-200 code
 * or failure.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import org.json.JSONObject

class StringDataCallback(private val onResult: ((String) -> Unit)?) : JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onSuccess(code: Int, response: String?, msg: String?, baseResultInfo: BaseResultInfo?) {
        if (code == 200) {
            val obj = JSONObject(response)
            // A 200 response without data also yields "", which callers cannot tell apart from an
            // error.
            var data: String = obj.optString("data")
            if (onResult != null) {
                onResult!!.invoke(data)
            }
        } else {
            onResult?.invoke("")
        }
    }

    override fun onFailure(code: Int, msg: String?) {
        onResult?.invoke("")
    }
}
