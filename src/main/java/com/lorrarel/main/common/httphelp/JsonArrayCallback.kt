/*
 * Re-parses the raw body and hands its data array to one optional lambda, ignoring the parsed
 * result. Failures pass the status and error text to another lambda.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import org.json.JSONArray
import org.json.JSONObject

class JsonArrayCallback(
    private val onResult: ((JSONArray?) -> Unit)?,
    private val onFailureCallback: ((Int, String?) -> Unit)?,
) : JsonHttpResponseHandler<BaseResultInfo>() {

    /**
     * optJSONArray gives null when data is missing or not an array.
     */
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, resultCls: BaseResultInfo?) {
        // Hands the raw "data" array of the response to the caller
        val jsonArray = JSONObject(responseString).optJSONArray("data")
        onResult?.invoke(jsonArray)
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) {
        onFailureCallback?.invoke(statusCode, errorMsg)
    }
}
