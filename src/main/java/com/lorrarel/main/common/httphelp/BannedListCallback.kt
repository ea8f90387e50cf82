/*
 * Runs an optional action and logs the body when a request returns status 200 with a body, and
 * otherwise toasts the server message. Failures do nothing.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil

class BannedListCallback(
    private val onSuccessAction: (() -> Unit)?,
) : JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, resultCls: BaseResultInfo?) {
        // Decides on HTTP status alone; resultCls is never read.
        if (statusCode == 200) {
            // A 200 with a null body does nothing at all.
            if (responseString != null) {
                onSuccessAction?.invoke()
                LogUtil.logWarnWithTag("HtmlBannedListDialog", "responseString:$responseString")
            }
        } else {
            ToastUtil.showLongMessage(message)
        }
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) = Unit
}
