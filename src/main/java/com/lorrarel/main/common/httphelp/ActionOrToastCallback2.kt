/*
 * Runs the optional action on code 200 and shows any other response's msg as a short toast, while
 * failures do nothing.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtils3

class ActionOrToastCallback2(private val onDone: (() -> Unit)?) : JsonHttpResponseHandler<BaseResultInfo>() {


    override fun onSuccess(code: Int, response: String?, msg: String?, baseResultInfo: BaseResultInfo?) {
        if (code == 200) {
            onDone?.invoke()
        } else {
            // Unlike ActionCallback, msg is passed on without an emptiness check.
            ToastUtils3.showShort(msg)
        }
    }

    override fun onFailure(code: Int, msg: String?) {

    }
}
