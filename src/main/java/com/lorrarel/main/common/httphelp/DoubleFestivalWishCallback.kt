package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.DoubleFestivalWishResultBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * Forwards `bean.data` only when HTTP is 200; otherwise (and when bean is
 * null) forwards `null`. Failure path is silent.
 */
class DoubleFestivalWishCallback(
    private val successCallback: ((Any?) -> Unit)?,
) : JsonHttpResponseHandler<DoubleFestivalWishResultBean>() {

    override fun onSuccess(
        statusCode: Int,
        header: String?,
        message: String?,
        bean: DoubleFestivalWishResultBean?,
    ) {
        if (statusCode == 200 && bean != null) {
            // data itself may still be null here, so callers cannot tell a missing payload from a
            // non-200 response.
            successCallback?.invoke(bean.data)
        } else {
            successCallback?.invoke(null)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
    }
}
