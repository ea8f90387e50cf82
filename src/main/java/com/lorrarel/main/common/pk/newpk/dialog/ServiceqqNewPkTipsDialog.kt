/*
 * Shows a PK tips dialog with a title, content text, confirm text and an optional cancel button,
 * taking its values from the constructor. When the base dialog initializes data, these values go
 * through setData into the layout, and setData can be called again later to replace them. Confirm
 * runs the optional callback and then dismisses, while cancel only dismisses. Both show and
 * dismiss act only when the context is an Activity that is neither finishing nor destroyed.
 */
package com.lorrarel.main.common.pk.newpk.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.view.shape.RoundTextView
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable

class ServiceqqNewPkTipsDialog(
    var mContext: Context,
    var mTipsTitle: String? = "",
    var mTipsContent: String = "",
    var mConfirmText: String? = "",
    var mShowTitle: Boolean = true,
    var mShowCancel: Boolean = true,
    var confirmCallback: (() -> Unit)? = null
) :
    BaseDialog(mContext) {

override fun getLayoutResourceId(): Int {
    return R.layout.dialog_new_failed_pk_tips
    }
    override fun setOnBackgroundDismiss(): Boolean {
        return false
    }

    override fun initializeData() {
        super.initializeData()
        setData(mTipsTitle, mTipsContent, mConfirmText, mShowTitle, mShowCancel)
    }

    /**
     * Stores the new values in the fields before touching any views, so the fields always hold the
     * latest arguments. Views that findViewById does not find are skipped.
     */
    fun setData(
        mTipsTitle: String? = "",
        tipsContent: String = "",
        mConfirmText: String? = "",
        mShowTitle: Boolean = true,
        mShowCancel: Boolean = true
    ) {
        this.mTipsTitle = mTipsTitle
        this.mTipsContent = tipsContent
        this.mShowCancel = mShowCancel
        this.mConfirmText = mConfirmText
        this.mShowTitle = mShowTitle
        findViewById<TextView>(R.id.tvTitle)?.setText(mTipsTitle)
        findViewById<TextView>(R.id.tipsContentTv)?.setText(tipsContent)
        findViewById<RoundTextView>(R.id.tvConfirm)?.setText(mConfirmText)
        findViewById<RoundTextView>(R.id.tvCancel)?.let {
            it.setVisibleOrGoneNullable(mShowCancel)
        }
        // A hidden title is set to INVISIBLE rather than GONE, so it still takes up its space in
        // the layout.
        findViewById<TextView>(R.id.tvTitle)?.visibility =
            if (mShowTitle == true) View.VISIBLE else View.INVISIBLE
        // The confirm button's start margin depends on the cancel button: 17dp when cancel is
        // hidden, 4dp when it is shown. The cast throws if the button's parent does not give it
        // MarginLayoutParams.
        if (mShowCancel != true) {
            findViewById<RoundTextView>(R.id.tvConfirm)?.let {
                val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.marginStart = dpIntToPx(mContext, 17)
            }
        } else {
            findViewById<RoundTextView>(R.id.tvConfirm)?.let {
                val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.marginStart = dpIntToPx(mContext, 4)
            }
        }
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<RoundTextView>(R.id.tvCancel)?.setOnClickListener {
            if (CommonUtils2.isFastClick()) {
                return@setOnClickListener
            }
            this.dismiss()
        }
        findViewById<RoundTextView>(R.id.tvConfirm)?.setOnClickListener {
            if (CommonUtils2.isFastClick()) {
                return@setOnClickListener
            }
            // The callback runs before dismiss, so it still runs when the dismiss is skipped
            // because the activity is finishing.
            confirmCallback?.invoke()
            this.dismiss()
        }
    }

    // Only touch the window while the hosting activity is still alive.
    override fun show() {
        if (mContext is Activity) {
            if (!(mContext as Activity).isFinishing) {
                if (!(mContext as Activity).isDestroyed) {
                    super.show()
                }
            }
        }
    }

    /**
     * When the activity is finishing or destroyed, the dismiss is skipped, both here and for the
     * cancel and confirm buttons.
     */
    override fun dismiss() {
        if (mContext is Activity) {
            if (!(mContext as Activity).isFinishing) {
                if (!(mContext as Activity).isDestroyed) {
                    super.dismiss()
                }
            }
        }
    }

}
