/*
 * Shows a bottom-anchored, full-width option sheet and reports the tapped option to onItemClick as
 * one of the companion's type strings. initView picks which options appear from the constructor
 * flags and from whether the signed-in user in GlobalState matches uid, and setupListeners sends
 * each option's string and then dismisses. show and dismiss act only while the context is an
 * Activity that is neither finishing nor destroyed.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.lorrarel.main.R
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.shape.RoundTextView
import session.GlobalState

/**
 * 关注取消设置意见框
 */
class AttentionCancelSettingDialog(
    val mContext: Context,
    val uid: String,
    val isShowTop: Boolean? = false,
    val isTopState: Boolean? = false,
    val isShowReport: Boolean? = true,
    val isShowBlack: Boolean? = true,
    val isShowAttention: Boolean? = true,
    val onItemClick: ((type: String) -> Unit)? = null
) : BaseDialog(mContext) {

    /**
     * Values passed to onItemClick, one per option view; TYPE_DYNAMIC_CANCEL_TOP is sent only when
     * the top option carries its cancel label.
     */
    companion object {
        const val TYPE_DYNAMIC_BLACK = "type_dynamic_black"
        const val TYPE_DYNAMIC_TOP = "type_dynamic_top"
        const val TYPE_DYNAMIC_CANCEL_ATTENTION = "type_dynamic_cancel_attention"
        const val TYPE_DYNAMIC_JUBAO = "type_dynamic_jubao"
        const val TYPE_DYNAMIC_DELETE = "type_dynamic_delete"
        const val TYPE_DYNAMIC_CANCEL_TOP = "type_dynamic_cancel_top"
    }

    override fun getLayoutResourceId(): Int = R.layout.dialog_option_attention_data

    override fun isLocatedAtBottom(): Boolean = true

    override fun widthIsMathParent(): Boolean = true

    /**
     * Every flag is compared with == true, so a null flag acts as false. If
     * GlobalState.currentUser is null the run block is skipped, and every option keeps the
     * visibility set in the layout.
     */
    override fun initView() {
        super.initView()
        GlobalState.currentUser?.run {
            if (isShowTop == true) {
                findViewById<RoundTextView>(R.id.setTopOptionTv).setVisibleOrGone(true)
                // The label follows the same rule as the click handler below: isTopState true
                // shows the cancel-top text, and tapping it sends TYPE_DYNAMIC_CANCEL_TOP.
                if (isTopState == true) {
                    findViewById<RoundTextView>(R.id.setTopOptionTv)?.text = ("取消置顶")
                } else {
                    findViewById<RoundTextView>(R.id.setTopOptionTv)?.text = ("置顶关注")
                }
            } else {
                findViewById<RoundTextView>(R.id.setTopOptionTv).setVisibleOrGone(false)
            }
            if (TextUtils.equals(uid.toString(), this@AttentionCancelSettingDialog.uid)) {
                // 当前用户本人：只显示删除选项
                findViewById<RoundTextView>(R.id.deleteOptionTv).setVisibleOrGone(true)
                findViewById<View>(R.id.line4).setVisibleOrGone(true)
                findViewById<RoundTextView>(R.id.reportOptionTv).setVisibleOrGone(false)
                findViewById<View>(R.id.line2).setVisibleOrGone(false)
                findViewById<RoundTextView>(R.id.addBlackOptionTv).setVisibleOrGone(false)
                findViewById<View>(R.id.line3).setVisibleOrGone(false)
                findViewById<RoundTextView>(R.id.cancelAttentionOptionTv).setVisibleOrGone(false)
                findViewById<View>(R.id.line1).setVisibleOrGone(false)
            } else {
                findViewById<RoundTextView>(R.id.deleteOptionTv).setVisibleOrGone(false)
                findViewById<View>(R.id.line4).setVisibleOrGone(false)
                findViewById<RoundTextView>(R.id.reportOptionTv).setVisibleOrGone(isShowReport == true)
                findViewById<View>(R.id.line2).setVisibleOrGone(isShowReport == true)
                findViewById<RoundTextView>(R.id.addBlackOptionTv).setVisibleOrGone(isShowBlack == true)
                findViewById<View>(R.id.line3).setVisibleOrGone(isShowBlack == true)
                findViewById<RoundTextView>(R.id.cancelAttentionOptionTv).setVisibleOrGone(isShowAttention == true)
                findViewById<View>(R.id.line1).setVisibleOrGone(isShowAttention == true)
            }
        }
    }

    /**
     * Each option calls onItemClick, which may be null, and then dismiss, so the sheet closes
     * after a single choice; closeTv only dismisses.
     */
    override fun setupListeners() {
        super.setupListeners()
        findViewById<RoundTextView>(R.id.closeTv)?.setOnClickListener { dismiss() }
        findViewById<RoundTextView>(R.id.setTopOptionTv)?.setOnClickListener {
            // The cancel case needs both flags to be true, matching initView; any other mix,
            // including nulls, sends TYPE_DYNAMIC_TOP.
            if (isShowTop == true && isTopState == true) {
                onItemClick?.invoke(TYPE_DYNAMIC_CANCEL_TOP)
            } else {
                onItemClick?.invoke(TYPE_DYNAMIC_TOP)
            }

            dismiss()
        }
        findViewById<RoundTextView>(R.id.cancelAttentionOptionTv)?.setOnClickListener {
            onItemClick?.invoke(TYPE_DYNAMIC_CANCEL_ATTENTION)
            dismiss()
        }
        findViewById<RoundTextView>(R.id.addBlackOptionTv)?.setOnClickListener {
            onItemClick?.invoke(TYPE_DYNAMIC_BLACK)
            dismiss()
        }
        findViewById<RoundTextView>(R.id.reportOptionTv)?.setOnClickListener {
            onItemClick?.invoke(TYPE_DYNAMIC_JUBAO)
            dismiss()
        }
        findViewById<RoundTextView>(R.id.deleteOptionTv)?.setOnClickListener {
            onItemClick?.invoke(TYPE_DYNAMIC_DELETE)
            dismiss()
        }
    }

    override fun show() {
        // A context that is not an Activity never shows the dialog, and a finishing or destroyed
        // Activity is skipped.
        if (mContext is Activity && !mContext.isFinishing && !mContext.isDestroyed) {
            super.show()
        }
    }

    override fun dismiss() {
        // Same guard as show; when it fails, the dismiss calls in the click handlers do nothing.
        if (mContext is Activity && !mContext.isFinishing && !mContext.isDestroyed) {
            super.dismiss()
        }
    }
}
