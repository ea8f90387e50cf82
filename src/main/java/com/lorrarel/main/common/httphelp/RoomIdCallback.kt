/*
 * Reads the room rid from the raw response text rather than the parsed body. It passes the rid on
 * only when statusCode is 200 and the text is present.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.common.net.JsonHttpResponseHandler
import org.json.JSONObject

/**
 * 获取房间 rid 的请求回调。
 * 回调中返回解析出的 data.rid 字符串。
 */
class RoomIdCallback(
    private val callback: ((Any?) -> Unit)?
) : JsonHttpResponseHandler<com.lorrarel.main.bean.BaseResultInfo>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: com.lorrarel.main.bean.BaseResultInfo?) {
        if (statusCode == 200 && responseString != null) {
            val jobj = JSONObject(responseString)
            // A missing data object gives null. A data object without rid gives optString's
            // default value instead.
            val data1 = jobj.optJSONObject("data")
            callback?.invoke(data1?.optString("rid"))
        }
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) { }
}
