/*
 * Calls the callback only for outer code 200, passing the result data, or null when the body is
 * missing. Other codes and transport failures produce no call.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.SearchResultBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

//搜索 数据
class SearchResultDataCallback(private val onSuccessCallback: ((Any?) -> Unit)?) : JsonHttpResponseHandler<SearchResultBean?>() {
    override fun onSuccess(code: Int, rawJsonData: String?, errMsg: String?, response: SearchResultBean?) {
        if (code == 200) {
            onSuccessCallback?.invoke(if (response != null) response.data else null)
        }
    }

    override fun onFailure(code: Int, errMsg: String?) {}
}
