/*
 * Forwards a ContributionTopUserListBean response to two optional callbacks without filtering.
 * Success passes (data, responseString), and failure passes (statusCode, errorMsg).
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.common.net.JsonHttpResponseHandler

/**
 * 贡献榜头部用户列表请求回调。
 */
class ContributionTopUserListCallback(
    private val successCallback: ((Any?, Any?) -> Unit)?,
    private val failureCallback: ((Any?, Any?) -> Unit)?
) : JsonHttpResponseHandler<com.lorrarel.main.bean.ContributionTopUserListBean>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: com.lorrarel.main.bean.ContributionTopUserListBean?) {
        successCallback?.invoke(data, responseString)
    }

    /**
     * The status code comes first here, unlike the success pair, so callers must read each Any?
     * argument by position.
     */
    override fun onFailure(statusCode: Int, errorMsg: String?) {
        failureCallback?.invoke(statusCode, errorMsg)
    }
}
