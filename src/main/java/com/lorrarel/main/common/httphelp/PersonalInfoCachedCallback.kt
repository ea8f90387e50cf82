/*
 * Caches the raw personal info response in preferences under a per-user key and passes the parsed
 * data to an optional lambda, but only when the body code is 200 and data is present.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.PersonalInfoBean
import com.lorrarel.main.bean.PersonalInfoResult
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.HomeTabPrefs

class PersonalInfoCachedCallback(
    private val userId: Long,
    private val onResult: ((PersonalInfoBean) -> Unit)?,
) : JsonHttpResponseHandler<PersonalInfoResult>() {
    override fun onSuccess(
        statusCode: Int,
        responseString: String?,
        message: String?,
        resultCls: PersonalInfoResult?,
    ) {
        // Anything else, failures included, neither caches nor calls back.
        if (resultCls != null && resultCls.code == 200 && resultCls.data != null) {
            // Cache the raw response per user
            HomeTabPrefs.getInstance().putString("https://api.app.example/userPerson/index" + userId, responseString)
            // The cache is written before the callback runs.
            onResult?.invoke(resultCls.data!!)
        }
    }
    override fun onFailure(statusCode: Int, errorMsg: String?) = Unit
}
