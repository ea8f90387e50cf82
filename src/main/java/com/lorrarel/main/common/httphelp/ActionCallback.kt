/*
 * Runs the given action when a response arrives with code 200, and otherwise shows the server
 * message as a long toast; failures are ignored.
 */
package com.lorrarel.main.common.httphelp

import android.text.TextUtils
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtil

class ActionCallback(private val onDone: (() -> Unit)) : JsonHttpResponseHandler<BaseResultInfo>() {
    override fun onSuccess(code: Int, response: String?, msg: String?, baseResultInfo: BaseResultInfo?) {
        if (code == 200) {
            onDone.invoke()
        } else {
            // A null or empty msg on a non-200 code shows no toast and runs nothing.
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showLongMessage(msg)
            }
        }

    }

    override fun onFailure(code: Int, msg: String?) {

    }
}
