/*
 * Checks status, bean and data before passing on the whole gift danmu id bean, not just its data,
 * so the listener reads data itself.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.GiftDanmuIdBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * On 200 with non-null and non-empty data → [successCallback]. Otherwise
 * nothing happens.
 */
class GiftDanmuIdCallback(private val successCallback: ((GiftDanmuIdBean) -> Unit)?) :
    JsonHttpResponseHandler<GiftDanmuIdBean>() {

    override fun onSuccess(
        statusCode: Int,
        header: String?,
        message: String?,
        bean: GiftDanmuIdBean?,
    ) {
        if (statusCode == 200 && bean != null && !bean.data.isNullOrEmpty()) {
            // The check above lets the listener treat data as non-null and non-empty.
            successCallback?.invoke(bean)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) = Unit
}
