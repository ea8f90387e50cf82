package com.lorrarel.main.view

import android.view.View
import com.lorrarel.main.common.util.ToastUtils2

/**
 * Stateless shared listener. Every click shows a long toast saying no gift is selected.
 */
object NoGiftClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        ToastUtils2.showLongMessage("还未选择要赠送的礼物")
    }
}
