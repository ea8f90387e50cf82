/*
 * Answers through the single callback on each hook: with the search data on code 200, and with
 * null for a missing body, any other code or a transport failure. Null therefore means no result.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.SearchResultBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

// 搜索
class SearchResultOptionalCallback(
    private val onSuccessCallback: ((Any?) -> Unit)?
) : JsonHttpResponseHandler<SearchResultBean?>() {
    override fun onSuccess(
        code: Int,
        rawJsonData: String?,
        errMsg: String?,
        response: SearchResultBean?
    ) {
        if (code == 200) {
            onSuccessCallback?.invoke(if (response != null) response.data else null)
        } else {
            onSuccessCallback?.invoke(null)
        }
    }

    override fun onFailure(code: Int, errMsg: String?) {
        onSuccessCallback?.invoke(null)
    }
}
