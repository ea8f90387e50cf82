/*
 * Shows a full-width bottom dialog built on a shared option layout. Every option is hidden except
 * one row, and that row's label depends on isLiveRemind. Tapping the row passes the original
 * isLiveRemind value to onItemClick and then dismisses the dialog. show and dismiss only act when
 * the context is an Activity that is neither finishing nor destroyed.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import com.lorrarel.main.R
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView

/**
 * isLiveRemind of 0 selects the close-reminder label; null or any other value selects the
 * open-reminder label. A null onItemClick makes the row only dismiss.
 */
class LiveRemindSettingDialog(val mContext: Context, val isLiveRemind: Int? = 0, val onItemClick: ((Int?) -> Unit)? = null) : BaseDialog(mContext) {

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_option_attention_data
    }


    /**
     * 是否是底部弹出
     */
    override fun isLocatedAtBottom(): Boolean {
        return true
    }

    /**
     * 宽度是否铺满父布局
     */
    override fun widthIsMathParent(): Boolean {
        return true
    }

    override fun show() {
        // A non-Activity context never shows the dialog. A finishing or destroyed Activity is
        // skipped because showing a dialog on it can fail with a window token error.
        if (mContext is Activity) {
            if (!mContext.isFinishing && !mContext.isDestroyed) {
                super.show()
            }
        }
    }

    override fun dismiss() {
        // The same guard applies here, so dismiss does nothing for a non-Activity context or for
        // an Activity that is finishing or destroyed.
        if (mContext is Activity) {
            if (!mContext.isFinishing && !mContext.isDestroyed) {
                super.dismiss()
            }
        }
    }

    override fun initView() {
        super.initView()
        // Hides the layout's other options and dividers, so only cancelAttentionOptionTv and line2
        // stay visible.
        findViewById<RoundTextView>(R.id.setTopOptionTv).setVisibleOrGoneNullable(false)
        findViewById<View>(R.id.line1).setVisibleOrGoneNullable(false)
        findViewById<RoundTextView>(R.id.deleteOptionTv).setVisibleOrGoneNullable(false)
        findViewById<View>(R.id.line4).setVisibleOrGoneNullable(false)
        findViewById<RoundTextView>(R.id.reportOptionTv).setVisibleOrGoneNullable(false)
        findViewById<RoundTextView>(R.id.addBlackOptionTv).setVisibleOrGoneNullable(false)
        findViewById<RoundTextView>(R.id.deleteOptionTv).setVisibleOrGoneNullable(false)
        findViewById<View>(R.id.line3).setVisibleOrGoneNullable(false)
        findViewById<RoundTextView>(R.id.cancelAttentionOptionTv).setVisibleOrGoneNullable(true)
        findViewById<View>(R.id.line2).setVisibleOrGoneNullable(true)
        // Example: isLiveRemind = 0 gives "关闭直播提醒", while 1 or null gives "开启直播提醒".
        if (isLiveRemind != null && isLiveRemind == 0) {
            findViewById<RoundTextView>(R.id.cancelAttentionOptionTv).text = "关闭直播提醒"
        }else{
            findViewById<RoundTextView>(R.id.cancelAttentionOptionTv).text = "开启直播提醒"
        }
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<RoundTextView>(R.id.closeTv)?.setOnClickListener {
            dismiss()
        }
        // The callback receives the value the dialog was constructed with, unchanged, and dismiss
        // runs after the callback returns.
        findViewById<RoundTextView>(R.id.cancelAttentionOptionTv)?.setOnClickListener {
            onItemClick?.invoke(isLiveRemind)
            dismiss()
        }
    }
}
