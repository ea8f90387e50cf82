/*
 * A handler for ExitRecRoomBean responses that leaves both outcomes unhandled, so success and
 * failure alike are silently dropped.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.ExitRecRoomBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class ExitRecRoomCallback : JsonHttpResponseHandler<ExitRecRoomBean>() {

    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        bean: ExitRecRoomBean?
    ) {

    }

    override fun onFailure(statusCode: Int, responseString: String?) {
    }
}
