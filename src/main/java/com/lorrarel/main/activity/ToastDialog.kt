/*
 * Dialog with an icon and a line of text that dismisses itself after a delay. setData fills the
 * two views, and showShort shows the dialog and schedules its dismissal. Both overrides return
 * false to BaseDialog, one for background dismissal and one for key handling.
 */
package com.lorrarel.main.activity

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.lorrarel.main.R
import com.lorrarel.main.view.dialog.BaseDialog

class ToastDialog(val mContext: Context) : BaseDialog(mContext) {

    fun setData(iconRes: Int, text: String?) {
        val tvToast = findViewById<TextView>(R.id.tv_toast_dialog)
        tvToast.text = text
        val ivToast = findViewById<ImageView>(R.id.iv_toast_dialog)
        ivToast.setImageResource(iconRes)
    }

    override fun setOnBackgroundDismiss(): Boolean {
        return false
    }

    override fun setOnKeyDown(): Boolean {
        return false
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_toast_look
    }

    /**
     * 显示短时间Dialog
     */
    fun showShort(delayMillis: Long) {
        // Only an Activity that is not finishing can host the dialog. The delayed dismiss checks
        // again because the activity may start finishing during the delay.
        if (mContext !is Activity || mContext.isFinishing) return

        super.show()
        findViewById<TextView>(R.id.tv_toast_dialog).apply {
            postDelayed(
                {
                    if (!(mContext as Activity).isFinishing) {
                        dismiss()
                    }
                }, delayMillis
            )
        }
    }
}
