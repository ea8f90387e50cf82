/*
 * Reads send_word from the data object of a 200 response and passes it to onResult. Other statuses
 * show the message as a toast, and failures call nothing.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtils3
import org.json.JSONObject

class SendWordCallback(private val onResult: ((String?) -> Unit)?) : JsonHttpResponseHandler<BaseResultInfo>() {
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, bean: BaseResultInfo?) {
        if (statusCode == 200) {
            val respObj = JSONObject(responseString)
            // A missing data object gives onResult null, while a data object without send_word
            // gives an empty string.
            val dataObj = respObj.optJSONObject("data")
            val word = dataObj?.optString("send_word")
            onResult?.invoke(word)
        } else {
            ToastUtils3.showShort(message)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
    }
}
