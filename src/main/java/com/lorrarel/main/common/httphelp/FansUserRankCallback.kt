/*
 * Hands the data of a parsed FansUserRankList to onResult as Any when the bean is present, its own
 * code field is 200 and its data is non-null; failures are ignored.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.FansUserRankList
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class FansUserRankCallback(private val onResult: ((Any) -> Unit)?) : JsonHttpResponseHandler<FansUserRankList>() {

    override fun onSuccess(
        code: Int, response: String?, msg: String?,
        users: FansUserRankList?
    ) {
        if (users != null && users!!.code == 200 && users!!.data != null) {
            if (onResult != null) {
                onResult!!.invoke(users!!.data!!)
            }
        }
    }

    override fun onFailure(code: Int, msg: String?) {}
}
