package com.lorrarel.main.view.dialog

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.common.TouristsSnapManager
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.view.AlignTextView

class TeenagersModeEnvelopeDialog(val mContext: Context) : BaseDialog(mContext) {
    override fun getLayoutResourceId(): Int = R.layout.dialog_badge_mode_teenagers

    override fun setOnBackgroundDismiss(): Boolean {
        return false
    }

    override fun initializeData() {
        super.initializeData()
        val text = "如需关闭模式，请在“右上角-退出-关闭青少年模式”进行操作"
        val builder = SpannableStringBuilder(text)
        // The three spans split the text at prefix lengths: grey lead-in, dark menu path, grey
        // rest. Editing the text requires editing these prefixes too.
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 0, "如需关闭模式，请在".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), "如需关闭模式，请在".length, "如需关闭模式，请在“右上角-退出-关闭青少年模式”".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), "如需关闭模式，请在“右上角-退出-关闭青少年模式”".length, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<AlignTextView>(R.id.tv_dialog_message).text = builder
        // dismiss() clears the envelope flag and refreshes user info for the button and every other close.
        findViewById<TextView>(R.id.dialog_tourists_commit).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Covers the button and closes that do not go through it, so the flag is reset and user info
     * refreshed either way.
     */
    override fun dismiss() {
        super.dismiss()
        TouristsSnapManager.envelopeShown = false
        ApiRequestManager.getInstance().refreshUserInfo()
    }
}
