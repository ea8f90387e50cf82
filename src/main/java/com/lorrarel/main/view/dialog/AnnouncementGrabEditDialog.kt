/*
 * A bottom dialog edits a title label and a content text. The constructor values fill the views in
 * initView, and updateTitleContent refills them later from a Pair. The Save and Send buttons both
 * go through next(). next() reads the current text, rejects blank input with a toast, passes the
 * mode constant and the text to saveOrSendClick, and then closes the dialog.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.util.Pair
import android.widget.EditText
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil

class AnnouncementGrabEditDialog(
    context: Context,
    val title: String?,
    val content: String?
) : BaseDialog(context) {
    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_edit_announcement_danmu
    }

    override fun isLocatedAtBottom(): Boolean {
        return true
    }

    override fun initView() {
        super.initView()
        LogUtil.logDebugWithTag("TheAnnouncementTitle :", "title : $title, content : $content")
        // A null title falls back to a default label. The same text is used as the hint when the
        // content is null or blank.
        findViewById<TextView>(R.id.tvInfo)?.text = title ?: "输入话题"
        if (content.isNullOrBlank()) {
            findViewById<EditText>(R.id.etContent)?.hint = "输入话题"
        } else {
            findViewById<EditText>(R.id.etContent)?.setText(content)
        }
        // Moves the cursor to the end of the text. When the field is empty, the length is 0 and
        // the cursor stays at the start.
        findViewById<EditText>(R.id.etContent)
            .setSelection(findViewById<EditText>(R.id.etContent)?.text?.toString()?.length ?: 0)
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            next(ANNOUNCEMENT_SAVE)
        }
        findViewById<TextView>(R.id.tvSend).setOnClickListener {
            next(ANNOUNCEMENT_SEND)
        }
    }

    private fun next(input: Int) {
        val content = findViewById<EditText>(R.id.etContent)?.text?.toString()
        // Whitespace-only input is rejected and the dialog stays open. Accepted text is passed on
        // untrimmed.
        if (content.isNullOrBlank()) {
            ToastUtil.showLongToast("您输入的内容为空喔！")
            return
        }
        saveOrSendClick?.invoke(input, content)
        dismiss()
    }

    /**
     * Works like the fill in initView, then clears focus. A blank second value only sets the hint,
     * so any text already in the field is kept.
     */
    fun updateTitleContent(titleContent: Pair<String, String?>) {
        LogUtil.logDebugWithTag("TheAnnouncementTitle :", "title : ${titleContent.first}, content : ${titleContent.second}")
        findViewById<TextView>(R.id.tvInfo)?.text = titleContent.first ?: "输入话题"
        if (titleContent.second.isNullOrBlank()) {
            findViewById<EditText>(R.id.etContent)?.hint = "输入话题"
        } else {
            findViewById<EditText>(R.id.etContent)?.setText(titleContent.second)
        }
        findViewById<EditText>(R.id.etContent)
            .setSelection(findViewById<EditText>(R.id.etContent)?.text?.toString()?.length ?: 0)
        findViewById<EditText>(R.id.etContent)?.clearFocus()
    }


    /**
     * These values arrive as the first argument of saveOrSendClick.
     */
    companion object {
        /** 弹窗保存 */
        const val ANNOUNCEMENT_SAVE = 0
        /** 弹窗发送 */
        const val ANNOUNCEMENT_SEND = 1
    }

    /**
     * Assigned by the caller. If it is null, next() still closes the dialog for non-blank input
     * without reporting it.
     */
    var saveOrSendClick: ((Int, String) -> Unit)? = null
}
