/*
 * Forwards every success to onResult and every failure to onError with its code and message.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtil

class ToastResultCallback(private val onResult: ((BaseResultInfo?, String?) -> Unit)?, private val onError: ((Int, String?) -> Unit)?) : JsonHttpResponseHandler<BaseResultInfo>() {
    override fun onFailure(code: Int, msg: String?) {
        onError?.invoke(code, msg)
    }

    override fun onSuccess(code: Int, response: String?, msg: String?, baseResultInfo: BaseResultInfo?) {
        // A non-200 code first shows msg as a long toast, and onResult still runs afterwards, so
        // callers also receive non-200 results.
        if (code != 200)
            ToastUtil.showLongToast(msg)
        onResult?.invoke(baseResultInfo, response)

    }
}
