/*
 * Shows a cancelable tip dialog at the top of the window, with a title and a tips text, using the
 * view_common_permission_tips_ensure layout. The constructor stores the context and both strings.
 * initView copies the strings into titleTv and tipsTv, and getWindows sets top gravity and the
 * upAnimation style. show and dismiss go through only when the context is an Activity that is
 * neither finishing nor destroyed.
 */
package com.tencent.qcloud.tim.uikit.dialog

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.widget.TextView
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.component.dialog.BaseDialog

class CommonPermissionSearchTipDialog : BaseDialog {

    var title: String
    var tips: String
    var mContext: Context

    constructor(mContext: Context,
                title: String,
                tips: String) : super(mContext) {
        this.mContext = mContext
        this.title = title
        this.tips = tips
    }

    override fun getContentView(): Int =
            R.layout.view_common_permission_tips_ensure

    override fun initView() {
        super.initView()
        setCancelable(true)
        val titleTv = findViewById<TextView>(R.id.titleTv)
        titleTv?.text = title
        val tipsTv = findViewById<TextView>(R.id.tipsTv)
        tipsTv?.text = tips
    }

    /**
     * A dim alpha of 0 leaves the screen behind the top-anchored tip undimmed.
     */
    override fun setBackgroundDimAlpha(): Float = 0f

    override fun getWindows(window: Window?) {
        super.getWindows(window)
        window?.setGravity(Gravity.TOP)
        window?.setWindowAnimations(R.style.upAnimation)
    }

    override fun setOnBackgroundDismiss(): Boolean = true

    // Only dismiss while the hosting activity is still alive
    override fun dismiss() {
        // With a non-Activity context, both show and dismiss do nothing, so such a dialog never
        // appears.
        if (mContext != null && mContext is Activity) {
            if (!(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
                super.dismiss()
            }
        }
    }

    // Only show while the hosting activity is still alive
    override fun show() {
        if (mContext != null && mContext is Activity) {
            if (!(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
                super.show()
            }
        }
    }
}
