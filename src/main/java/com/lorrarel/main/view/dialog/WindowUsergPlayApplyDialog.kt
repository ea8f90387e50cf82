/*
 * Shows a full-width prompt with open and cancel buttons and reports the choice through
 * clickCallBack when the dialog is dismissed: true after open, false after cancel. show and
 * dismiss act only when the context is an Activity that is neither finishing nor destroyed.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.lorrarel.main.R
import com.lorrarel.main.view.shape.RoundTextView

class WindowUsergPlayApplyDialog(val mContext: Context) : BaseDialog(mContext) {

    var clickCallBack: ((Boolean) -> Unit)? = null
    /**
     * Never reset, so once open has been pressed, every later dismissal of the same instance
     * reports true.
     */
    var isClickTrue = false //是否点击了打开按钮

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_apply_window_play_related
    }

    override fun widthIsMathParent(): Boolean {
        return true
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<RoundTextView>(R.id.cancelBt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        findViewById<RoundTextView>(R.id.openBt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Set before dismiss so that onDismiss reads the new value.
                isClickTrue = true
                dismiss()
            }
        })
    }

    override fun onDismiss(di: DialogInterface?) {
        super.onDismiss(di)
        // Runs after the base handling; with no callback set, the choice is dropped.
        clickCallBack?.invoke(isClickTrue)
    }

    override fun show() {
        if (mContext is Activity && !(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
            super.show()
        }
    }

    override fun dismiss() {
        if (mContext is Activity && !(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
            super.dismiss()
        }
    }
}
