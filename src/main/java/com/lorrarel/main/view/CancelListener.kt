/*
 * Reopens the gift window when the count-input dialog is cancelled, by posting ShowGiftWindowTask
 * through ThreadUtil with a delay of 10.
 */
package com.lorrarel.main.view

import android.content.DialogInterface
import com.lorrarel.main.common.util.ThreadUtil

class CancelListener(val item: GiftNumberItemClickListener) :
    DialogInterface.OnCancelListener {

    override fun onCancel(di: DialogInterface?) {
        ThreadUtil.postDelayed(ShowGiftWindowTask(this), 10L)
    }
}
