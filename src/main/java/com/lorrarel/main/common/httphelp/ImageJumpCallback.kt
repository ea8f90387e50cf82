/*
 * Reads an image address and a jump URL from the raw response's data object and passes both
 * strings to onResult, with empty strings standing for nothing to show.
 */
package com.lorrarel.main.common.httphelp

import android.text.TextUtils
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import org.json.JSONObject

class ImageJumpCallback(private val onResult: ((String, String) -> Unit)?) : JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onSuccess(code: Int, response: String?, msg: String?, baseResultInfo: BaseResultInfo?) {
        when (code) {
            // optString yields "" for a missing key, so {"data":{"img":"a"}} gives ("a", ""); a
            // 200 response without a data object calls nothing.
            200 -> if (response != null && !TextUtils.isEmpty(response)) {
                var obj = JSONObject(response)
                obj = obj.optJSONObject("data")
                if (obj != null) {
                    val mImage = obj.optString("img")
                    val mJumpUrl = obj.optString("jumpUrl")
                    onResult?.invoke(mImage, mJumpUrl)
                }
            }
            else -> onResult?.invoke("", "")
        }
    }

    override fun onFailure(code: Int, msg: String?) {
        onResult?.invoke("", "")

    }
}
