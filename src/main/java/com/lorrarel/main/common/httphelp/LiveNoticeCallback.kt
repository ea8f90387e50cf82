/*
 * Toasts a fixed confirmation on HTTP 200 and the server message otherwise, using the app context.
 * It takes no lambda, and failures show nothing.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtil
import session.GlobalState

class LiveNoticeCallback : JsonHttpResponseHandler<BaseResultInfo>() {

    override fun onSuccess(statusCode: Int, responseString: String, message: String, resultCls: BaseResultInfo?) {
        // Only the HTTP status decides; resultCls is never read.
        if (statusCode == 200) {
            ToastUtil.showToastMessage(GlobalState.appContext, "已关闭开播提醒")
        } else {
            ToastUtil.showToastMessage(GlobalState.appContext, message)
        }
    }

    override fun onFailure(statusCode: Int, errorMsg: String) = Unit
}
