/*
 * General two-button dialog: each button runs its optional callback and then dismisses, and
 * setContent fills the title and body views.
 */
package com.lorrarel.main.common.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.nineshow.common.R

class CommonDialog : BaseDialog {
    val mContext: Context
    /**
     * These are read when a button is clicked, so they can be assigned after initEvents; when one
     * is null its button just dismisses.
     */
    var leftButtonClick: (() -> Unit)? = null
    var rightButtonClick: (() -> Unit)? = null
    constructor(mContext: Context) : super(mContext) {
        this.mContext = mContext
    }

    override fun setDialogWith(): Float {
        return 0.75f
    }

    override fun getContentView(): Int {
        return R.layout.dialog_layout_common_music
    }

    override fun initEvents() {
        super.initEvents()
        findViewById<TextView>(R.id.tv_left)?.setOnClickListener(View.OnClickListener {
            leftButtonClick?.invoke()
            dismiss()
        })

        findViewById<TextView>(R.id.tv_right)?.setOnClickListener(View.OnClickListener {
            rightButtonClick?.invoke()
            dismiss()
        })
    }

    /**
     * Passing null for title clears the title view; the default applies only when the argument is
     * left out.
     */
    fun setContent(content: String?, title: String? = "温馨提示") {
        findViewById<TextView>(R.id.dialog_common_title_tv)?.text = title
        findViewById<TextView>(R.id.dialog_common_content_tv)?.text = content
    }
}
