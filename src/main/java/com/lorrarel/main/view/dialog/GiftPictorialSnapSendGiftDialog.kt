/*
 * Shows a confirmation dialog for sending a gift, with cancel, commit and center buttons. Commit
 * can store a time one week ahead when the checkbox is ticked, then runs commitClickCallback and
 * dismisses. showSendResultDialog reuses the same layout to show a plain result message with only
 * the center button. Callers can set the callback and message, and can hide the checkbox.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.text.Html
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.lorrarel.main.R
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView

class GiftPictorialSnapSendGiftDialog(mContext: Context) : BaseDialog(mContext) {


    override fun setupListeners() {
        super.setupListeners()
        findViewById<RoundTextView>(R.id.tv_gift_pictorial_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<RoundTextView>(R.id.tv_gift_pictorial_commit).setOnClickListener {
            val checkBox = findViewById<CheckBox>(R.id.check_box_gift_pictorial_dialog)
            if (checkBox.isChecked) {
                // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, one week, and it fits in an Int
                // before being added to the Long timestamp.
                val time = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000
                AppPrefs.getInstance().setGiftPictorialTime(time)
            }
            // The callback runs before dismiss; when no callback is set, commit only dismisses.
            commitClickCallback?.invoke()
            dismiss()
        }
        findViewById<RoundTextView>(R.id.tv_gift_pictorial_center).setOnClickListener {
            dismiss()
        }

    }

    /**
     * 隐藏checkBox样式
     */
    fun goneCheckBoxView() {
        findViewById<TextView>(R.id.tv_hint).setVisibleOrGoneNullable(false)
        findViewById<CheckBox>(R.id.check_box_gift_pictorial_dialog).setVisibleOrGoneNullable(false)
    }

    /**
     * 显示发送结果的弹窗
     */
    fun showSendResultDialog(message: String?) {
        // The send group is hidden and the center button shown, leaving that button as the only
        // way to close the dialog.
        show()
        findViewById<Group>(R.id.gp_send_gift).setVisibleOrGoneNullable(false)
        findViewById<RoundTextView>(R.id.tv_gift_pictorial_center).setVisibleOrGoneNullable(true)
        findViewById<TextView>(R.id.tv_gift_pictorial_dialog_message).let {
            it.text = message
        }
        findViewById<TextView>(R.id.tv_hint).setVisibleOrGoneNullable(false)
        findViewById<CheckBox>(R.id.check_box_gift_pictorial_dialog).setVisibleOrGoneNullable(false)
    }

    fun setMessage(message: String?) {
        findViewById<TextView>(R.id.tv_gift_pictorial_dialog_message).let {
            // The message is rendered as HTML, unlike showSendResultDialog, which sets it as plain
            // text.
            it.text = Html.fromHtml(message)
        }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_gift_1v5_gift_send_pictorial
    }

    /**
     * Set by the caller; it is invoked only from the commit button.
     */
    var commitClickCallback: (() -> Unit)? = null

}
