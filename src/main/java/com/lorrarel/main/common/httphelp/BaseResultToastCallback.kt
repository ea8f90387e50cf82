package com.lorrarel.main.common.httphelp

import android.text.TextUtils
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtil

class BaseResultToastCallback(private val onSuccessCallback: (() -> Unit)?) :
    JsonHttpResponseHandler<BaseResultInfo?>() {
    override fun onSuccess(
        code: Int,
        rawJsonData: String?,
        errMsg: String?,
        response: BaseResultInfo?
    ) {
        // Checks the outer code, not response.code. The toast below runs after the callback
        // whatever the code is, when a message is given.
        if(code==200){
            onSuccessCallback?.invoke()
        }
        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtil.showLongMessage(errMsg)
        } else if (code != 200) {
            ToastUtil.showLongMessage("送礼失败")
        }
    }

    override fun onFailure(code: Int, errMsg: String?) {}
}
