/*
 * Forwards gift-expiry results without checking them. Success passes the parsed info and the raw
 * body whatever the status code, and failure passes the status code and the body, each to its
 * optional callback.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseGiftExpireInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class GiftExpireCallback(
    private val successCallback: Function2<BaseGiftExpireInfo?, String?, Unit>?,
    private val failureCallback: Function2<Int, String?, Unit>?
) : JsonHttpResponseHandler<BaseGiftExpireInfo>() {

    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        info: BaseGiftExpireInfo?
    ) {
        successCallback?.invoke(info, responseString)
    }

    override fun onFailure(statusCode: Int, responseString: String?) {
        failureCallback?.invoke(statusCode, responseString)
    }
}
