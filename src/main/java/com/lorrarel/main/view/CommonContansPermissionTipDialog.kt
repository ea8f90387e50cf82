/*
 * Shows a cancelable tip dialog at the top of the screen, with a title and message supplied by the
 * caller. It slides in with the upAnimation style and does not dim the screen behind it.
 * BaseDialog runs the lifecycle and calls back into initView and the layout and window hooks
 * defined here.
 */
package com.lorrarel.main.view

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.view.dialog.BaseDialog
import java.net.MalformedURLException

/**
 * 顶部权限提醒弹窗
 *
 */
class CommonContansPermissionTipDialog(var mContext: Context ,var title: String, var tips: String):
    BaseDialog(mContext) {

    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()

        setCancelable(true)

        // The safe calls leave a text blank instead of crashing if the layout has no view with
        // that id.
        findViewById<TextView>(R.id.titleTv)?.text = title
        findViewById<TextView>(R.id.tipsTv)?.text = tips

    }

    override fun getLayoutResourceId(): Int = R.layout.view_countdown_tips_permission_common
    override fun onConfigureWindow(window: Window?) {
        super.onConfigureWindow(window)
        window?.setGravity(Gravity.TOP)
        window?.setWindowAnimations(R.style.upAnimation)
    }

    override fun setBackgroundDimAlpha(): Float = 0f

    override fun setOnBackgroundDismiss(): Boolean = true

    override fun dismiss() {
        if (mContext is Activity && !(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
            super.dismiss()
        }
    }

    /**
     * Show and dismiss only run when the context is an Activity that is not finishing or
     * destroyed; for any other context the call does nothing.
     */
    override fun show() {
        if (mContext is Activity && !(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
            super.show()
        }
    }

}
