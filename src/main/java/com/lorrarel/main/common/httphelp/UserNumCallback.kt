package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import org.json.JSONObject

/**
 * Reports data.num; a non-200 code, a failure or a missing "num" all give 0, same as a real zero.
 */
class UserNumCallback(private val onResult: ((Int) -> Unit)?) : JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onFailure(code: Int, msg: String?) {
        onResult?.invoke(0)
    }

    override fun onSuccess(code: Int, response: String?, msg: String?, baseResultInfo: BaseResultInfo?) {
        if (code == 200) {
            val obj = JSONObject(response
            )
            if (onResult != null) {
                onResult!!.invoke(obj.optJSONObject("data").optInt("num"))
            }
        } else {
            onResult?.invoke(0)
        }
    }
}
