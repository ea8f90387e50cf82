/*
 * Shows a long toast saying that no gift has been chosen to send yet.
 */
package com.lorrarel.main.view

import android.view.View
import com.lorrarel.main.common.util.ToastUtil

object NoGiftClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        ToastUtil.showLongMessage("还未选择要赠送的礼物")
    }
}
