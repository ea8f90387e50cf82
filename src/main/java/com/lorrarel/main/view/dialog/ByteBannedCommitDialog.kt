/*
 * Centered confirmation dialog that shows msg and sends its confirm, cancel and close views to one
 * click handler; confirming runs commitClick and then dismisses.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R

class ByteBannedCommitDialog(
    context: Context,
    val msg: String,
    val commitClick: () -> Unit
) : BaseDialog(context), View.OnClickListener {


    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_commit_banned_bubble
    }

    override fun isCenter(): Boolean {

        return true
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_banned_commit_msg).apply {
            text = this@ByteBannedCommitDialog.msg
        }
        findViewById<TextView>(R.id.tv_dialog_banned_commit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_dialog_banned_cancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_banned_dialog_close).setOnClickListener(this)
    }
    override fun onClick(v: View?) {
        // Cancel and close only dismiss, and confirm calls commitClick before dismiss; a null view
        // or any other id does nothing.
        val viewId = v?.id
        if (viewId == R.id.tv_dialog_banned_cancel || viewId == R.id.iv_banned_dialog_close) {
            dismiss()
        } else if (viewId == R.id.tv_dialog_banned_commit) {
            this.commitClick()
            dismiss()
        }
    }
}
