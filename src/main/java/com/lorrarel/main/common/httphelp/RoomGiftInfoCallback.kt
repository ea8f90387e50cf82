package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.RoomBottomGiftInfoBaseBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * Bottom-bar gift info callback. Only a 200 response with nested gift info
 * forwards the data; every other outcome, failures included, forwards null.
 */
class RoomGiftInfoCallback(
    private val successCallback: ((Any?) -> Unit)?,
) : JsonHttpResponseHandler<RoomBottomGiftInfoBaseBean>() {

    override fun onSuccess(
        statusCode: Int,
        header: String?,
        message: String?,
        bean: RoomBottomGiftInfoBaseBean?,
    ) {
        if (
            statusCode == 200 &&
            bean != null &&
            bean.data != null &&
            bean.data.giftInfo != null
        ) {
            // Forwards the outer data, not giftInfo; giftInfo only has to be present.
            successCallback?.invoke(bean.data)
        } else {
            // Every path invokes the callback once, so null stands for any non-success.
            successCallback?.invoke(null)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
        successCallback?.invoke(null)
    }
}
