/*
 * Forwards any success, regardless of code, to onResult with the parsed BaseResultInfo and raw
 * response, and calls onError without arguments on failure.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class ResultOrFailureCallback(private val onResult: ((BaseResultInfo?, String?) -> Unit)?, private val onError: (() -> Unit)?) : JsonHttpResponseHandler<BaseResultInfo>() {


    override fun onSuccess(code: Int, response: String?, msg: String?, baseResultInfo: BaseResultInfo?) {
        onResult?.invoke(baseResultInfo, response)
    }

    override fun onFailure(code: Int, msg: String?) {
        onError?.invoke()
    }
}
