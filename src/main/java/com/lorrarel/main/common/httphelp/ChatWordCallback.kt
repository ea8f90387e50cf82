/*
 * Reads the chat_word string from the raw JSON body of a 200 response and hands it to onResult.
 * Other statuses and failures pass the message to onFail.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import org.json.JSONObject

class ChatWordCallback(
    private val onResult: ((String?) -> Unit)?,
    private val onFail: ((String?) -> Unit)?
) : JsonHttpResponseHandler<BaseResultInfo?>() {
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, bean: BaseResultInfo?) {
        if (statusCode == 200) {
            // The typed bean is ignored and the body is parsed again. A missing data object gives
            // onResult null, and a data object without chat_word gives an empty string.
            val respObj = JSONObject(responseString)
            val dataObj = respObj.optJSONObject("data")
            val word = dataObj?.optString("chat_word")
            onResult?.invoke(word)
        } else {
            onFail?.invoke(message)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
        onFail?.invoke(message)
    }
}
