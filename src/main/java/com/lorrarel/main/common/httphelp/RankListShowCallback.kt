/*
 * Calls onShow with the response's data object when the code is 200 and data is non-null, and
 * onHide on every other success and on failure.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.RankListIfShowBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler

class RankListShowCallback(private val onShow: ((Any) -> Unit)?,private val onHide: (() -> Unit)?) : JsonHttpResponseHandler<RankListIfShowBean>() {

    override fun onSuccess(
        code: Int, response: String?, msg: String?,
        rankListIfShowBean: RankListIfShowBean?
    ) {
        // The ?. makes a null bean count as missing data, so it hides.
        if (code == 200 && rankListIfShowBean?.data != null) {
               onShow?.invoke(rankListIfShowBean.data)
        } else {
            onHide?.invoke()
        }
    }

    override fun onFailure(code: Int, msg: String?) {
        onHide?.invoke()
    }
}
