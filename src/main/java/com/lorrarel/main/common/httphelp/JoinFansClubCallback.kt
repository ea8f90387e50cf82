/*
 * Passes the data field of a join-fans-club response to the optional callback when the body's code
 * is 200 and its data is non-null. Otherwise, and on failure, nothing happens.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.JoinFansClubData
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class   JoinFansClubCallback(private val callback:Function1<Any?,Unit>?):JsonHttpResponseHandler<JoinFansClubData>() {
    override fun onFailure(statusCode: Int, responseString: String?) {
    }

    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        data: JoinFansClubData?
    ) {
        if(data?.code != 200 || data.data == null){
            return
        }
        callback?.invoke((data?.data))
    }
}
