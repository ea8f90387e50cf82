/*
 * Shows a centred dialog that neither the background tap nor the key handling can close. Its open
 * button adds a full-screen PassCheckSvgaView overlay, dimmed with a translucent black background,
 * directly to the Activity's window manager, then dismisses the dialog. The overlay is only added
 * when the context is an Activity and the bean carries data. dismiss only closes the dialog while
 * that Activity is not finishing.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.lorrarel.main.R
import com.lorrarel.main.bean.PassCheckBuyBean
import com.lorrarel.main.view.PassCheckSvgaView
import com.lorrarel.main.view.shape.RoundTextView

class ConversationPassCheckOpenDialog(val mContext: Context,
                                      val passCheckBuyBean: PassCheckBuyBean) : BaseDialog(mContext) {

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_open_check_hobbies_pass
    }


    override fun setupListeners() {
        super.setupListeners()

        findViewById<RoundTextView>(R.id.pass_check_open).setOnClickListener {
            // Without an Activity there is no window manager to attach to, so the button only
            // dismisses.
            if (mContext is Activity && passCheckBuyBean.data != null) {
                val window = mContext.windowManager
                val layoutParams = WindowManager.LayoutParams()
                layoutParams.format = PixelFormat.RGBA_8888
                layoutParams.gravity = Gravity.CENTER
                val passCheckView = PassCheckSvgaView(mContext, passCheckBuyBean.data)
                passCheckView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_black_66000000))
                // -1 is MATCH_PARENT, so the overlay fills the window.
                passCheckView.layoutParams = WindowManager.LayoutParams(-1, -1)
                // The overlay belongs to the Activity's window, not to this dialog, so it stays up
                // after the dismiss below.
                window.addView(passCheckView, layoutParams)
            }
            dismiss()
        }
    }

    override fun isCenter(): Boolean {
        return true
    }

    override fun setOnBackgroundDismiss(): Boolean {
        return false
    }

    override fun setOnKeyDown(): Boolean {
        return false
    }

    override fun dismiss() {
        // With a non-Activity context, dismiss never closes the dialog.
        if (mContext is Activity && !mContext.isFinishing) {
            super.dismiss()
        }
    }
}
