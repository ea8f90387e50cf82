/*
 * Forwards user-info results unchecked. Success passes the parsed info and raw body to the success
 * callback regardless of status code, and failure passes the status code and body to the failure
 * callback.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.MBUserInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class UserInfoCallback(
    private val successCallback: Function2<MBUserInfo?, String?, Unit>?,
    private val failureCallback: Function2<Int, String?, Unit>?
) :
    JsonHttpResponseHandler<MBUserInfo>() {

    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        info: MBUserInfo?
    ) {
        successCallback?.invoke(info, responseString)
    }

    override fun onFailure(statusCode: Int, responseString: String?) {
        failureCallback?.invoke(statusCode, responseString)
    }
}
