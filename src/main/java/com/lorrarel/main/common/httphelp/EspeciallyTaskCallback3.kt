/*
 * Receives a task-bean response and discards it, since both hooks are empty. Its failure override
 * takes a non-null error message, unlike the other callbacks here.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.EspeciallyTaskBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class EspeciallyTaskCallback3 :
    JsonHttpResponseHandler<EspeciallyTaskBean?>() {
    override fun onSuccess(
        code: Int,
        rawJsonData: String?,
        errMsg: String?,
        response: EspeciallyTaskBean?
    ) {
    }

    override fun onFailure(code: Int, errorMsg: String) {}
}
