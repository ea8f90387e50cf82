/*
 * Delivers the whole location bean only on a 200 where data is non-null; anything else, failures
 * included, is dropped.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.LiveActivityLocationBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class LiveActivityLocationCallback(
    private val successCallback: ((LiveActivityLocationBean) -> Unit)?,
) : JsonHttpResponseHandler<LiveActivityLocationBean>() {

    override fun onSuccess(
        statusCode: Int,
        header: String?,
        body: String?,
        bean: LiveActivityLocationBean?,
    ) {
        if (statusCode == 200 && bean != null && bean.data != null) {
            // Callers receive the bean rather than its data, yet may treat data as non-null
            // because of the check above.
            successCallback?.invoke(bean)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) = Unit
}
