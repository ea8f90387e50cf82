/*
 * Forwards a non-empty fans club task list to onResult, typed only as Any, and drops everything
 * else, failures included.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.FansClubTaskListData
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class FansClubTaskListCallback(private val onResult: ((Any) -> Unit)?) : JsonHttpResponseHandler<FansClubTaskListData>() {

    override fun onSuccess(code: Int, response: String?, msg: String?,
                           fansClubTaskListData: FansClubTaskListData?) {
        // The code checked here is the one inside the parsed bean, not the code parameter, so the
        // outer code is never consulted.
        if (fansClubTaskListData != null && fansClubTaskListData!!.code == 200 && !fansClubTaskListData!!.data.isEmpty()) {
            if (onResult != null) {
                onResult!!.invoke(fansClubTaskListData!!.data)
            }
        }
    }

    override fun onFailure(code: Int, msg: String?) {
    }
}
