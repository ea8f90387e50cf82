package com.lorrarel.main.view.dialog

import android.content.Context
import com.lorrarel.main.R

/**
 * Progress dialog on BaseDialog that supplies its layout, turns off background dimming and returns
 * false for background dismissal.
 */
class ProgressDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_progress_x
    }

    override fun setOnBackgroundDismiss(): Boolean {
        return false
    }

    override fun setBackgroundDimAlpha(): Float {
        return 0f
    }
}
