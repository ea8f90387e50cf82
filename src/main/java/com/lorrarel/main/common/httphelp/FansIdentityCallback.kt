package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.FansIdentity
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtil

/**
 * When the result code is 200 and data is present, [successCallback]
 * receives the data. The server-supplied message is shown either way.
 * Failures are ignored.
 */
class FansIdentityCallback(private val successCallback: ((Any?) -> Unit)?) :
    JsonHttpResponseHandler<FansIdentity>() {

    override fun onSuccess(
        statusCode: Int,
        header: String?,
        message: String?,
        identity: FansIdentity?,
    ) {
        if (identity != null && identity.code == 200) {
            // A 200 body code with null data runs no callback, yet the message below is still
            // shown.
            identity.data?.let { successCallback?.invoke(it) }
        }
        ToastUtil.showLongMessage(message)
    }

    override fun onFailure(statusCode: Int, message: String?) = Unit
}
