/*
 * Delivers the popup rule list to the callback only when the code is 200 and the list holds at
 * least one entry. Empty, null or failed results produce no call.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.LivePopRuleConfig
import com.lorrarel.main.common.net.JsonHttpResponseHandler

//直播弹窗规则
class LivePopRuleCallback(
    private val onSuccessCallback: ((Any?) -> Unit)?
) : JsonHttpResponseHandler<LivePopRuleConfig?>() {
    override fun onSuccess(
        code: Int,
        rawJsonData: String?,
        errMsg: String?,
        response: LivePopRuleConfig?
    ) {
        if (code == 200 && response != null) {
            // isNullOrEmpty covers both a null list and a zero-length one.
            if (!(response.data as Collection<*>?).isNullOrEmpty()) {
                onSuccessCallback?.invoke(response.data)
            }
        }
    }

    override fun onFailure(code: Int, errMsg: String?) {}
}
