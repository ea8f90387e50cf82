/*
 * Passes the parsed guide list to an optional lambda on HTTP 200 with a parsed object. Everything
 * else is dropped.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.GameGuideListResultBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class GameGuideListCallback(
    private val onResult: ((GameGuideListResultBean?) -> Unit)?,
) : JsonHttpResponseHandler<GameGuideListResultBean>() {
    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        resultCls: GameGuideListResultBean?,
    ) {
        // The lambda type allows null, but this guard means it never receives one.
        if (statusCode == 200 && resultCls != null) {
            onResult?.invoke(resultCls)
        }
    }
    override fun onFailure(statusCode: Int, errorMsg: String?) = Unit
}
