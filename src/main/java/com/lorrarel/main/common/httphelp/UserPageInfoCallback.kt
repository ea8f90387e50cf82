/*
 * Passes the parsed user-page bean and the raw body to the optional callback on any successful
 * response, whatever the status code. Failures are ignored.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.UserPageInfoBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class UserPageInfoCallback(private val callback: Function2<UserPageInfoBean?, String?, Unit>?) : JsonHttpResponseHandler<UserPageInfoBean>() {
    override fun onFailure(statusCode: Int, responseString: String?) {
    }

    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        bean: UserPageInfoBean?
    ) {
       callback?.invoke(bean, responseString)
    }
}
