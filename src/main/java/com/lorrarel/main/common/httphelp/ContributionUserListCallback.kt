/*
 * Forwards a ContributionUserListBean response unchanged. Success passes (data, responseString),
 * where data may be null, and failure passes (statusCode, errorMsg).
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * 贡献列表请求回调。
 */
class ContributionUserListCallback(
    private val successCallback: ((Any?, Any?) -> Unit)?,
    private val failureCallback: ((Any?, Any?) -> Unit)?
) : JsonHttpResponseHandler<com.lorrarel.main.bean.ContributionUserListBean>() {

    /**
     * There is no status check here, so the caller must judge the result from data itself.
     */
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: com.lorrarel.main.bean.ContributionUserListBean?) {
        successCallback?.invoke(data, responseString)
    }

    override fun onFailure(statusCode: Int, errorMsg: String?) {
        failureCallback?.invoke(statusCode, errorMsg)
    }
}
