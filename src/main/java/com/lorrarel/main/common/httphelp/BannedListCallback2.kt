/*
 * Handles a BaseResultInfo response for a banned-list action. Status 200 with body text runs
 * onDone and logs the raw text, and any other status shows the message as a toast.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil

/**
 * HtmlBannedListDialog 的操作请求回调。
 */
class BannedListCallback2(
    private val onDone: (() -> Unit)?
) : JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: BaseResultInfo?) {
        if (statusCode == 200) {
            // A 200 with a null responseString does nothing at all: no action, no log and no
            // toast.
            if (responseString != null) {
                onDone?.invoke()
                LogUtil.logWarnWithTag("HtmlBannedListDialog", "responseString:$responseString")
            }
        } else {
            ToastUtil.showLongMessage(message)
        }
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) { }
}
