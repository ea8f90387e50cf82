/*
 * Passes the privacy-setting list to a required callback only when the body exists, reports code
 * 200 and carries non-null data. Any other result, including transport failure, is dropped.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.PrivateSetBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class PrivateSetCallback2(private val onSuccessCallback: (List<PrivateSetBean.DataBeanX>) -> Unit) : JsonHttpResponseHandler<PrivateSetBean?>() {
    override fun onSuccess(code: Int, rawJsonData: String?, errMsg: String?, response: PrivateSetBean?) {
        if (response != null && response.code == 200 && response.data != null) {
            val infos = response.data
            onSuccessCallback.invoke(infos)

        }
    }

    override fun onFailure(code: Int, errMsg: String?) {}
}
