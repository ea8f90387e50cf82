package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.SearchResultBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * Both outcomes are ignored, so callers get no result from this handler.
 */
class SearchResultCallback :JsonHttpResponseHandler<SearchResultBean>() {
    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        bean: SearchResultBean?
    ) {

    }

    override fun onFailure(statusCode: Int, responseString: String?) {
    }
}
