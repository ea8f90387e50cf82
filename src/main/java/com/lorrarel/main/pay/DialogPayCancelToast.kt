/*
 * Callable singleton that shows a short payment-cancelled toast on every invocation.
 */
package com.lorrarel.main.pay

import com.lorrarel.main.common.util.ToastUtils3

object DialogPayCancelToast: () -> Unit {
    override fun invoke() {
        ToastUtils3.showShort("支付取消")
    }
}
