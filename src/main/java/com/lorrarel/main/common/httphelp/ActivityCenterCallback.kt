/*
 * Forwards a parsed activity-center response to the given callback only when the outer code is 200
 * and data is present. All other outcomes, transport failure included, are ignored.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.ActivityCenterInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class ActivityCenterCallback(
    private val onSuccessCallback: (ActivityCenterInfo) -> Unit
) : JsonHttpResponseHandler<ActivityCenterInfo?>() {
    override fun onSuccess(
        code: Int,
        rawJsonData: String?,
        errMsg: String?,
        response: ActivityCenterInfo?
    ) {
        if (code == 200 && response != null) {
            // A 200 with null data is dropped, so the callback never receives a response without
            // data.
            if (null != response.data) {
                onSuccessCallback.invoke(response)
            }
        }
    }

    override fun onFailure(code: Int, errMsg: String?) {}
}
