/*
 * Delivers first-recharge reward data to onResult as Any, and shows server messages as short
 * toasts in the other cases.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.FirstRechargeRewardsData
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtils3

class FirstRechargeRewardsCallback(private val onResult: ((Any) -> Unit)?) : JsonHttpResponseHandler<FirstRechargeRewardsData>() {
    override fun onFailure(code: Int, msg: String?) {
        // Failures toast msg only when it is non-null.
        if (msg != null) {
            ToastUtils3.showShort(msg)
        }
    }

    override fun onSuccess(
        code: Int, response: String?, msg: String?,
        firstRechargeRewardsData: FirstRechargeRewardsData?
    ) {
        if (code == 200 && firstRechargeRewardsData != null && firstRechargeRewardsData!!.data != null) {
            if (onResult != null) {
                onResult!!.invoke(firstRechargeRewardsData!!.data!!)
            }
        } else if (firstRechargeRewardsData != null)
            // A non-200 code or missing data toasts the bean's own message rather than msg; with
            // no bean at all, nothing is shown.
            firstRechargeRewardsData!!.message?.let { ToastUtils3.showShort(it) }
    }
}
