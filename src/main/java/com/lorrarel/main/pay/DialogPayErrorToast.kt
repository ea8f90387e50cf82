/*
 * Shows a short toast chosen by the error code given to the constructor; only codes 1, 2 and 3
 * have messages, and any other code shows nothing.
 */
package com.lorrarel.main.pay

import com.lorrarel.main.common.util.ToastUtils3

class DialogPayErrorToast(private val errorCode: Int): () -> Unit {
    override fun invoke() {
        when(this.errorCode) {
            1 -> ToastUtils3.showShort("未安装微信或微信版本过低")
            2 -> ToastUtils3.showShort("参数错误")
            3 -> ToastUtils3.showShort("支付失败")
        }
    }
}
