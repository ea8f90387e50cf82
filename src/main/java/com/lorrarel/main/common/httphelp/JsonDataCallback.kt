/*
 * On code 200, parses the raw response text and passes its data field, as a string, to onResult;
 * other codes and failures produce no callback.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import org.json.JSONObject

class JsonDataCallback(private val onResult: ((String) -> Unit)?) :
    JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onSuccess(code: Int, response: String?, msg: String?, baseResultInfo: BaseResultInfo?) {
        if (code == 200) {
            val obj = JSONObject(response)
            if (obj.optString("data") != null) {
                if (onResult != null) {
                    // optString turns a nested object or array into its JSON text, so callers can
                    // parse it further.
                    val data: String = obj.optString("data")
                    onResult!!.invoke(data)
                }
            }
        }

    }

    override fun onFailure(code: Int, msg: String?) {
    }
}
