/*
 * Sends the search-content data to the success callback when the outer code is 200 and the body is
 * non-null. It calls the fallback for other codes, a null body or a transport failure.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.SearchContentResultBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

//搜索内容
class SearchContentCallback(
    private val onSuccessCallback: ((Any?) -> Unit)?,
    private val onFallBackCallback: (() -> Unit)?
) : JsonHttpResponseHandler<SearchContentResultBean?>() {
    override fun onSuccess(
        code: Int,
        rawJsonData: String?,
        errMsg: String?,
        response: SearchContentResultBean?
    ) {
        // Exceptions thrown by either callback are caught and discarded here, so they do not reach
        // the caller of onSuccess.
        try {
            if (code == 200 && response != null) {
                onSuccessCallback?.invoke(response.data)
            } else {
                onFallBackCallback?.invoke()
            }
        } catch (e: Exception) {
        }
    }

    override fun onFailure(code: Int, errMsg: String?) {
        onFallBackCallback?.invoke()
    }
}
