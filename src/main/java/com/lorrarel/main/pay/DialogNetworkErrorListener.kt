/*
 * Dialog click listener that ignores which dialog or button was clicked and only shows a short
 * network-failure toast.
 */
package com.lorrarel.main.pay

import android.content.DialogInterface
import com.lorrarel.main.common.util.ToastUtils3

object DialogNetworkErrorListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        ToastUtils3.showShort("联网失败")
    }
}
