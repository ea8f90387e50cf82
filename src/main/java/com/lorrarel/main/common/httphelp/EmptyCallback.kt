/*
 * Does nothing with either outcome, for requests whose response the caller does not use but which
 * still need a JsonHttpResponseHandler.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class EmptyCallback : JsonHttpResponseHandler<BaseResultInfo>() {
    override fun onFailure(code: Int, msg: String?) {
    }

    override fun onSuccess(code: Int, response: String?, msg: String?, baseResultInfo: BaseResultInfo?) {
    }

}
