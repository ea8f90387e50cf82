/*
 * Shows a plain dialog from a fixed hint layout, using only base behavior.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import com.lorrarel.main.R

class GeneralHintMeowDialog(val mContext: Context, type: Int) : BaseDialog(mContext) {
    override fun getLayoutResourceId(): Int = R.layout.dialog_hint_cancel_general
}
