/*
 * Splits a room-status response into success, which passes the whole parsed object, or failure,
 * which passes the code and message. A null body or a body code other than 200 takes the failure
 * path, just as a transport error does.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.RoomStatusData
import com.lorrarel.main.common.net.JsonHttpResponseHandler

//直播间状态
class RoomStatusCallback(
    private val onSuccessCallback: ((RoomStatusData) -> Unit)?,
    private val onFailureCallback: ((Int, String?) -> Unit)?
) : JsonHttpResponseHandler<RoomStatusData>() {
    override fun onSuccess(code: Int, rawJsonData: String?, errMsg: String?, response: RoomStatusData?) {
        if (response != null && response.code == 200) {
            onSuccessCallback?.invoke(response)
        } else {
            onFailureCallback?.invoke(code, errMsg)
        }
    }

    override fun onFailure(code: Int, errMsg: String?) {
        onFailureCallback?.invoke(code,errMsg)
    }
}
