package com.lorrarel.main.view

import com.lorrarel.main.common.util.ToastUtils2

/**
 * Only code 400 shows the server message. All other codes are ignored.
 */
object GiftSendErrorHandler : (Int, String?) -> Unit {

    override fun invoke(code: Int, message: String?) {
        when (code) {
            400 -> ToastUtils2.showLongToast(message)
        }
    }
}
