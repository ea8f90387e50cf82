/*
 * Extracts a Long from the response's data field and answers onResult on every path, with -1 on a
 * non-200 code, an empty response, a parse exception or a failure.
 */
package com.lorrarel.main.common.httphelp

import android.text.TextUtils
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import org.json.JSONObject

class LongDataCallback(
    private val onResult: ((Long) -> Unit)?) :
    JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onSuccess(
        code: Int, response: String?, msg: String?,
        baseResultInfo: BaseResultInfo?
    ) {
        try {
            if (code == 200 && !TextUtils.isEmpty(response)) {
                val obj = JSONObject(response)
                // optLong returns 0 when data is missing or not numeric, so a missing field reads
                // as 0, not -1; a numeric string such as "15" still yields 15.
                val data: Long = obj.optLong("data")
                if (onResult != null) {
                    onResult.invoke(data)
                }
            } else {
                // -1 marks a failed or empty response
                onResult?.invoke(-1L)
            }
        } catch (exception: Exception) {
            onResult?.invoke(-1L)
        }
    }

    override fun onFailure(code: Int, msg: String?) {
        onResult?.invoke(-1L)
    }
}
