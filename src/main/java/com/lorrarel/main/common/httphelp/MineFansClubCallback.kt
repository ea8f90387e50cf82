/*
 * Passes the data of a mine-fans-club response to the required callback when the body's code is
 * 200 and its data is non-null. Other responses and all failures are dropped.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.MineFansClubData
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class MineFansClubCallback(private val callback:Function1<Any?,Unit>):JsonHttpResponseHandler<MineFansClubData>() {
    override fun onFailure(statusCode: Int, responseString: String?) {
    }

    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        data: MineFansClubData?
    ) {
        if (data?.code != 200 || data.data == null){
            return
        }
        callback.invoke((data?.data))
    }
}
