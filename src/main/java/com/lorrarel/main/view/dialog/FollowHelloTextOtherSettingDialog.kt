/*
 * Shows a bottom dialog for editing one custom greeting, with the title number added to the
 * heading and a live count against a 40-character limit. The initial content fills the field and
 * the counter in initializeData, and a TextWatcher keeps the counter current while the user types.
 * Save passes the trimmed text to onSaveClick and closes the dialog.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.KeyboardUtils
import com.lorrarel.main.R
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.view.shape.RoundTextView
import com.tencent.qcloud.tim.uikit.PushLifecycleContants

class FollowHelloTextOtherSettingDialog(
    context: Context, val title:Int,
    val content: String
) : BaseDialog(context), View.OnClickListener {

    /**
     * Receives the trimmed text on save, and may be left null, in which case save only dismisses.
     */
    var onSaveClick: ((String?) -> Unit)? = null

    override fun getLayoutResourceId(): Int = R.layout.dialog_window_follow_text_setting_hello

    override fun isLocatedAtBottom(): Boolean {
        return true
    }

    override fun initView() {
        super.initView()
        val titleTv: TextView? = findViewById(R.id.tv_text_setting_title)
        titleTv?.let { it.text = "自定义招呼${title}" }

    }

    override fun initializeData() {
        super.initializeData()
        // With empty content the field is not filled and the counter keeps its layout value until
        // the first edit.
        if (!TextUtils.isEmpty(content)) {
            val editText: EditText? = findViewById(R.id.et_text_setting)
            editText?.let { it.setText(content) }
            val len = findViewById<EditText>(R.id.et_text_setting)?.text.toString().length
            // For example, 12 characters show "12/40" in color_999999. At 40 or more the label is
            // fixed at "40/40" and uses color_fd4259.
            if (len < 40) {
                val tvCount: TextView = findViewById(R.id.tv_text_setting_count)
                tvCount.text = "$len/40"
                findViewById<TextView>(R.id.tv_text_setting_count).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            } else {
                val tvCount: TextView = findViewById(R.id.tv_text_setting_count)
                tvCount.text = "40/40"
                findViewById<TextView>(R.id.tv_text_setting_count).setTextColor(ContextCompat.getColor(context, R.color.color_fd4259))
            }
        }
    }

    companion object {
        /**
         * Returns null instead of throwing when no context is given, so callers must handle a null
         * dialog.
         */
        fun create(context: Context?,title: Int, content: String): FollowHelloTextOtherSettingDialog? {
            if (context == null) {
                return null
            }
            return FollowHelloTextOtherSettingDialog(context,title, content)
        }
    }

    override fun setupListeners() {
        super.setupListeners()
        val text_setting_save: RoundTextView = findViewById(R.id.tv_text_setting_save)
        text_setting_save.setOnClickListener(this)
        val editText: EditText? = findViewById(R.id.et_text_setting)
        // Repeats the counter rule from initializeData after every edit, so typed or pasted text
        // is counted the same way as the initial content.
        editText?.let { it.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val len = findViewById<EditText>(R.id.et_text_setting)?.text.toString().length
                if (len < 40) {
                    val tvCount: TextView = findViewById(R.id.tv_text_setting_count)
                    tvCount.text = "$len/40"
                    findViewById<TextView>(R.id.tv_text_setting_count).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
                } else {
                    val tvCount: TextView = findViewById(R.id.tv_text_setting_count)
                    tvCount.text = "40/40"
                    findViewById<TextView>(R.id.tv_text_setting_count).setTextColor(ContextCompat.getColor(context, R.color.color_fd4259))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }) }
    }

    override fun onConfigureWindow(window: Window?) {
        super.onConfigureWindow(window)
        if (window != null) {
            // Gravity is forced to the bottom only while PushLifecycleContants.ISINLIVEROOM is
            // true, and otherwise stays as the base setup leaves it.
            if (PushLifecycleContants.ISINLIVEROOM) {
                window.setGravity(Gravity.BOTTOM)
            }
        }
    }

    override fun onClick(v: View?) {
        // A second tap within the isFastDoubleClick window is ignored, so onSaveClick is not
        // called twice.
        if (CommonUtils2.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.tv_text_setting_save -> {
                if (onSaveClick != null) {
                    // Leading and trailing spaces are trimmed before the callback, and the dialog
                    // is dismissed whether or not a callback is set.
                    onSaveClick!!(findViewById<EditText>(R.id.et_text_setting).text.toString().trim())
                }
                dismiss()
            }
            else -> {
            }
        }

    }

    fun opeKeyborad(){
        // Requests the soft keyboard for the greeting field, which must already be in the layout
        // because findViewById is called without a null check.
        KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.et_text_setting))

    }

}
