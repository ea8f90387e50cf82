/*
 * Centered, half-dimmed dialog that shows a reward description rendered from HTML and closes from
 * its confirm button. show and dismiss act only while the context is an Activity that is neither
 * finishing nor destroyed, so with any other context the dialog is never shown or dismissed. The
 * optional onDismiss callback runs after the base dismiss handling.
 */
package com.lorrarel.main.common.wish

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.Html
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.GiftExhibitionBSocketBean
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.shape.RoundTextView

class TypeExhibitionRewardsDialog(val mContext: Context, var exhibitionBean: GiftExhibitionBSocketBean?, val onDismiss :(()-> Unit)? = null): BaseDialog(mContext) {

    override fun isCenter(): Boolean = true
    override fun setBackgroundDimAlpha(): Float = 0.5f
    override fun setOnBackgroundDismiss(): Boolean = false
    override fun getLayoutResourceId(): Int = R.layout.dialog_reward_count_exhibition

    override fun dismiss() {
        if (mContext is Activity && !mContext.isFinishing && !mContext.isDestroyed) {
            super.dismiss()
        }

    }

    override fun initView() {
        super.initView()
        setViewData(exhibitionBean)
    }

    override fun onDismiss(di: DialogInterface?) {
        super.onDismiss(di)
        onDismiss?.invoke()
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<RoundTextView>(R.id.btn_know)?.setOnClickListener { dismiss() }
    }

    override fun show() {
        if (mContext is Activity && !mContext.isFinishing && !mContext.isDestroyed) {
            super.show()
            // Set only after a real show, so a skipped show leaves the helper's flag unchanged.
            ValentineMBLiveDialogHelper.anonymousPopShown = true
        }
    }

    /**
     * A null bean leaves the text untouched; initView calls this with the constructor bean.
     */
    fun setViewData(bean: GiftExhibitionBSocketBean?) {
        bean ?: return
        findViewById<TextView>(R.id.descTv)?.apply {
            text = Html.fromHtml(bean.desc)
        }
    }
}
