/*
 * Shows a two-button prompt with one message line. initView fills the message and button texts,
 * using fixed defaults when a constructor argument is null. It wires each button to run its
 * optional callback and then dismiss, and it sizes the container from the screen width.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.view.getScreenWidth

class CommonConfirmCancelNoGroupTitleDialog(
    context: Context,
    val title: String? = null,
    val cancel: String? = null,
    val confirm: String? = null,
    val onCancel: (() -> Unit)? = null,
    val onConfirm: (() -> Unit)? = null,
) : BaseDialog(context) {

    override fun getLayoutResourceId(): Int = R.layout.dialog_cancel_highlights_confirm_common_other

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvInfo).text = title ?: "提示"
        findViewById<TextView>(R.id.tvCancel).text = cancel ?: "取消"
        findViewById<TextView>(R.id.tvConfirm).text = confirm ?: "解绑"

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }

        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }


        val screenWidth = getScreenWidth(context)
        // The lambda receives the container width computed just below, not the screen width, so
        // the height is 0.589 of 72% of the screen; a 1080 px screen gives width 777 and height
        // 457.
        val optimalHeight = { screenWidth: Int -> (screenWidth * 0.589).toInt() }
        val dialogContainerView: ConstraintLayout = findViewById(R.id.dialogContainer)

        dialogContainerView.layoutParams = dialogContainerView.layoutParams.apply {
            width = (screenWidth * 0.72).toInt()
            height = optimalHeight(width)
        }
    }
}
