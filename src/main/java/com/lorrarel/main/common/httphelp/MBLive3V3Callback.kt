package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.MBLive3V3DataInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * Success carries the parsed [MBLive3V3DataInfo] plus the raw response
 * header. Failure carries the HTTP status code and message.
 */
class MBLive3V3Callback(
    private val successCallback: ((MBLive3V3DataInfo?, String?) -> Unit)?,
    private val failureCallback: ((Int, String?) -> Unit)?,
) : JsonHttpResponseHandler<MBLive3V3DataInfo>() {

    override fun onSuccess(
        statusCode: Int,
        header: String?,
        message: String?,
        info: MBLive3V3DataInfo?,
    ) {
        // Forwarded on any success without a status or body-code check. info may be null, so
        // callers must test it.
        successCallback?.invoke(info, header)
    }

    override fun onFailure(statusCode: Int, message: String?) {
        failureCallback?.invoke(statusCode, message)
    }
}
