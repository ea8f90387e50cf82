/*
 * Delivers the data field of a JSON response to onResult as a string, and calls onResult on every
 * outcome.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import org.json.JSONObject

class JsonDataCallback2(private val onResult: ((String) -> Unit)?) : JsonHttpResponseHandler<BaseResultInfo?>() {
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, info: BaseResultInfo?) {
        if (statusCode == 200 && responseString != null) {
            val respObj = JSONObject(responseString)
            // optString returns the value as text, so an object comes back as its JSON string. A
            // missing key, a non-200 status, a null body or a failure all give an empty string.
            val data = respObj.optString("data")
            onResult?.invoke(data)
        } else {
            onResult?.invoke("")
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
        onResult?.invoke("")
    }
}
