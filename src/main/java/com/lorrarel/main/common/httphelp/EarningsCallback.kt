/*
 * Passes the parsed earnings result and the raw JSON text to the callback unchanged, with no check
 * of the code or of nulls, so the caller must validate both. Transport failures are ignored.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.EarningsResult
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class EarningsCallback(
    private val onSuccessCallback: ((EarningsResult?, String?) -> Unit)?
) : JsonHttpResponseHandler<EarningsResult?>() {
    override fun onSuccess(
        code: Int,
        rawJsonData: String?,
        errMsg: String?,
        response: EarningsResult?
    ) {
        onSuccessCallback?.invoke(response,rawJsonData)
    }

    override fun onFailure(code: Int, errMsg: String?) {}
}
