/*
 * Hands the parsed anchor info straight to the listener for any status code, null included;
 * failures are dropped.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.DynamicAnchorInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class DynamicAnchorCallback(
    private val successCallback: ((DynamicAnchorInfo?) -> Unit)?,
) : JsonHttpResponseHandler<DynamicAnchorInfo>() {

    override fun onSuccess(
        statusCode: Int,
        header: String?,
        message: String?,
        info: DynamicAnchorInfo?,
    ) {
        // No status or null check here, so the listener must handle a null or non-200 payload
        // itself.
        successCallback?.invoke(info)
    }

    override fun onFailure(statusCode: Int, message: String?) = Unit
}
