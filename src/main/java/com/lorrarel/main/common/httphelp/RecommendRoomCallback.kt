package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.RecommendRoomData
import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * Room-list callback. Receives the parsed [RecommendRoomData] only when
 * `data.code == 200`. Any other result goes to [failureCallback] with the
 * status code and the server message.
 */
class RecommendRoomCallback(
    private val successCallback: ((RecommendRoomData) -> Unit)?,
    private val failureCallback: ((Int, String?) -> Unit)?,
) : JsonHttpResponseHandler<RecommendRoomData>() {

    override fun onSuccess(statusCode: Int, header: String?, message: String?, data: RecommendRoomData?) {
        // The body's own code decides success, not the HTTP status. A null body or another code
        // reports the HTTP status and message instead.
        if (data != null && data.code == 200) {
            successCallback?.invoke(data)
        } else {
            failureCallback?.invoke(statusCode, message)
        }
    }

    override fun onFailure(statusCode: Int, message: String?) {
        failureCallback?.invoke(statusCode, message)
    }
}
