/*
 * Shows the message as a long toast for code 400 and ignores every other code.
 */
package com.lorrarel.main.view

import com.lorrarel.main.common.util.ToastUtil

object GiftSendErrorHandler : (Int, String?) -> Unit {

    override fun invoke(code: Int, message: String?) {
        when (code) {
            400 -> ToastUtil.showLongToast(message)
        }
    }
}
