/*
 * Passes morning-dew info to a required listener once the status is 200, the info exists and its
 * data is non-null.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.MorningDewInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * The 200-only callback. Non-success paths are silently dropped.
 */
class MorningDewCallback(private val successCallback: (MorningDewInfo) -> Unit) :
    JsonHttpResponseHandler<MorningDewInfo>() {

    override fun onSuccess(
        statusCode: Int,
        header: String?,
        message: String?,
        info: MorningDewInfo?,
    ) {
        // A 200 with null data is treated like a failure: the listener never hears of it.
        if (statusCode == 200 && info != null && info.data != null) {
            successCallback.invoke(info)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
    }
}
