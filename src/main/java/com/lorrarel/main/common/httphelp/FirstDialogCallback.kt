package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.CustomDialogBean
import com.lorrarel.main.bean.CustomDialogResultBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * Picks the first dialog from the configured list and hands it to the caller.
 * On non-200, empty data or failure, [failureCallback] is invoked.
 */
class FirstDialogCallback(
    private val successCallback: ((CustomDialogBean) -> Unit)?,
    private val failureCallback: (() -> Unit)?,
) : JsonHttpResponseHandler<CustomDialogResultBean>() {

    override fun onSuccess(
        statusCode: Int,
        header: String?,
        message: String?,
        bean: CustomDialogResultBean?,
    ) {
        if (statusCode == 200 && bean != null && !bean.data.isNullOrEmpty()) {
            // Only the first entry is used and later ones are dropped. The emptiness check above
            // keeps first() from throwing on an empty list.
            successCallback?.invoke(bean.data.first())
        } else {
            failureCallback?.invoke()
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
        failureCallback?.invoke()
    }
}
