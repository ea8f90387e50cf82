/*
 * A BaseResultInfo response handler whose success and failure overrides are both empty, so neither
 * outcome has any effect.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class EmptyBaseResultCallbackAlt : JsonHttpResponseHandler<BaseResultInfo>() {
    override fun onFailure(statusCode: Int, responseString: String?) = Unit
    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        info: BaseResultInfo?
    ) {
    }
}
