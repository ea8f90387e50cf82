/*
 * Calls the optional callback on every success-hook call: with the tree data when the code is 200
 * and data is non-null, and with null otherwise. Transport failures produce no call.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.DoubleFestivalTreeInfoResult
import com.lorrarel.main.common.net.JsonHttpResponseHandler

//双旦树形信息
class DoubleFestivalTreeCallback(
    private val onSuccessCallback: ((Any?) -> Unit)?
) : JsonHttpResponseHandler<DoubleFestivalTreeInfoResult?>() {
    override fun onSuccess(
        code: Int,
        rawJsonData: String?,
        errMsg: String?,
        response: DoubleFestivalTreeInfoResult?
    ) {
        if (code == 200 && response != null && response.data != null) {
            onSuccessCallback?.invoke(response.data)
        } else {
            onSuccessCallback?.invoke(null)
        }
    }

    override fun onFailure(code: Int, errMsg: String?) {}
}
