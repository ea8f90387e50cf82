/*
 * On outer code 200 it passes the token data, or null for a missing body, to the callback. Other
 * codes toast the server message, and transport failures are ignored.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.UploadTokenResult
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtil

//上传token
class UploadTokenCallback2 (private val onSuccessCallback: ((Any?) -> Unit)?): JsonHttpResponseHandler<UploadTokenResult?>() {
    override fun onSuccess(code: Int, rawJsonData: String?, errMsg: String?, response: UploadTokenResult?) {
        if (code == 200) {
            // A null raw body suppresses the callback even when the code is 200.
            rawJsonData?.let {
                onSuccessCallback?.invoke(if (response != null) response.data else null)
            }
        } else {
            ToastUtil.showLongMessage(errMsg)
        }
    }

    override fun onFailure(code: Int, errMsg: String?) {

    }
}
