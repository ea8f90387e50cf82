/*
 * Hands the data of a main-page result to the optional callback only when the status is 200 and
 * that data has a non-empty tabs list. Failures are ignored.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.TenYearsMainBean
import com.lorrarel.main.bean.TenYearsMainResultBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class TenYearsMainCallback(private val callback: Function1<TenYearsMainBean?, Unit>?) :
    JsonHttpResponseHandler<TenYearsMainResultBean>() {
    override fun onFailure(statusCode: Int, responseString: String?) {
    }

    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        bean: TenYearsMainResultBean?
    ) {
        // A null or empty tabs list returns here, so the callback never receives a page without
        // tabs.
        if (statusCode != 200 || bean?.data == null || bean.data?.tabs.isNullOrEmpty()) {
            return
        }
        callback?.invoke(bean.data)
    }
}
