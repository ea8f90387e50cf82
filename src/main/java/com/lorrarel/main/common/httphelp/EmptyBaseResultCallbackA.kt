package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * No-op [JsonHttpResponseHandler] over [BaseResultInfo] that ignores both
 * success and failure outcomes.
 */
class EmptyBaseResultCallbackA : JsonHttpResponseHandler<BaseResultInfo>() {
    /**
     * Both overrides stay empty, so the response and any error are discarded.
     */
    override fun onFailure(statusCode: Int, message: String?) {
    }

    override fun onSuccess(statusCode: Int, header: String?, message: String?, result: BaseResultInfo?) {
    }
}
