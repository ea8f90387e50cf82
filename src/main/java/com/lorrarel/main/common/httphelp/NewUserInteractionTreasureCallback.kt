/*
 * Parses the data object of a 200 response into NewUserInteractionTreasureBean and passes it to
 * onResult. Other statuses show the message as a toast, and failures do nothing.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.NewUserInteractionTreasureBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.tools.parseJsonBean
import org.json.JSONObject

class NewUserInteractionTreasureCallback(
    private val onResult: ((NewUserInteractionTreasureBean?) -> Unit)?
) : JsonHttpResponseHandler<BaseResultInfo?>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, bean: BaseResultInfo?) {
        if (statusCode == 200 && responseString != null) {
            // A body without a data object returns here, so onResult is not called at all.
            val dataObj = JSONObject(responseString).optJSONObject("data") ?: return
            // The typed bean is ignored, and the data object is serialised back to a string for
            // parseJsonBean.
            val treasureBean = parseJsonBean(dataObj.toString(), NewUserInteractionTreasureBean::class.java)
            onResult?.invoke(treasureBean)
        } else {
            ToastUtils3.showShort(message)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {

    }
}
