/*
 * Passes the list from a fans-anchor ranking response to the optional callback when the body's
 * code is 200 and its data is present. Any other response, and any failure, is dropped.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.FansAnchorRankData
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class FansAnchorRankCallback(private val callback: Function1<Any?, Unit>?) : JsonHttpResponseHandler<FansAnchorRankData>() {
    override fun onFailure(statusCode: Int, responseString: String?) {
    }

    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        data: FansAnchorRankData?
    ) {
        if (data?.code != 200 || data.data == null) {
            return
        }
        callback?.invoke((data.data).list)
    }
}
