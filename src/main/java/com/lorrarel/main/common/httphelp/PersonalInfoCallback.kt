/*
 * Hands the parsed web profile bean to an optional lambda on HTTP 200 with a parsed object. Other
 * responses and failures are dropped.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.PersonalInfoWebBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class PersonalInfoCallback(
    private val onResult: ((PersonalInfoWebBean) -> Unit)?,
) : JsonHttpResponseHandler<PersonalInfoWebBean>() {
    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        resultCls: PersonalInfoWebBean?,
    ) {
        // The guard means the lambda never receives null.
        if (statusCode == 200 && resultCls != null) {
            onResult?.invoke(resultCls)
        }
    }
    override fun onFailure(statusCode: Int, errorMsg: String) = Unit
}
