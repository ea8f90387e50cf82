/*
 * Forwards every successful response, the parsed result and the raw string, to an optional lambda
 * without checking any code. Failures are ignored.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.FoolFestivalRankBaseBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class FoolFestivalRankCallback(
    private val onResult: ((FoolFestivalRankBaseBean?, String?) -> Unit)?,
) : JsonHttpResponseHandler<FoolFestivalRankBaseBean>() {
    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        resultCls: FoolFestivalRankBaseBean?,
    ) {
        // Either argument may be null here.
        onResult?.invoke(resultCls, responseString)
    }
    override fun onFailure(statusCode: Int, errorMsg: String?) = Unit
}
