package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import org.json.JSONObject

/**
 * Reads `data.status` directly off the raw JSON response in [header] on a
 * 200 response and passes it to [successCallback]; the value is null when
 * the response has no `data` object.
 */
class DataStatusCallback(
    private val successCallback: ((status: Int?) -> Unit)?,
) : JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onSuccess(
        statusCode: Int,
        header: String?,
        message: String?,
        result: BaseResultInfo?,
    ) {
        if (statusCode != 200) return
        try {
            // A null header becomes an empty string, which JSONObject rejects, so the catch runs
            // and no callback fires.
            val data = JSONObject(header ?: "").optJSONObject("data")
            // optInt gives 0 when status is missing or not a number.
            successCallback?.invoke(data?.optInt("status"))
        } catch (_: Exception) {
            // Unparsable body: no callback.
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
    }
}
