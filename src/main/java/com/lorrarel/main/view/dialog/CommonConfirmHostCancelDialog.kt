/*
 * Shows a confirmation dialog with a title, a message and cancel/confirm buttons. initView fills
 * the texts, using fixed defaults for a null title or button label. It sets each button to run its
 * optional callback before dismissing, and it sizes the container as a fraction of the screen
 * width. The public style setters look up their view on every call, so they only take effect once
 * the layout with those ids is in place. The companion helpers build and show an instance in one
 * call, passing arguments by position.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.view.getScreenWidth
import util.DimensionUtil

class CommonConfirmHostCancelDialog(
    context: Context,
    val title: String? = null,
    val info: String? = null,
    val cancel: String? = null,
    val confirm: String? = null,
    val onCancel: (() -> Unit)? = null,
    val onConfirm: (() -> Unit)? = null,
) : BaseDialog(context) {

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as one
     * without its leading #.
     */
    fun cancelTextColor(color: String) {
        findViewById<TextView>(R.id.tvCancel).setTextColor(
            Color.parseColor(
                color
            )
        )
    }

    /**
     * The size is passed through DimensionUtil.scaleTextSize before being assigned to
     * TextView.textSize, which reads the value as sp.
     */
    fun cancelTextSize(size: Float) {
        findViewById<TextView>(R.id.tvCancel).textSize = DimensionUtil.scaleTextSize(context, size)
    }

    fun commitTextColor(color: String) {
        findViewById<TextView>(R.id.tvConfirm).setTextColor(
            Color.parseColor(
                color
            ))
    }

    fun commitTextSize(size: Float) {
        findViewById<TextView>(R.id.tvConfirm).textSize = DimensionUtil.scaleTextSize(context, size)
    }

    fun contentTextColor(color: String) {
        findViewById<TextView>(R.id.tvInfo).setTextColor(
            Color.parseColor(
                color
            ))
    }

    fun contentTextSize(size: Float) {
        findViewById<TextView>(R.id.tvInfo).textSize = DimensionUtil.scaleTextSize(context, size)
    }

    override fun getLayoutResourceId(): Int = R.layout.dialog_confirm_base_common_cancel

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTitle).text = title ?: "提示"
        // Unlike the other texts, a null info has no fallback and leaves the message empty.
        findViewById<TextView>(R.id.tvInfo).text = info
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
        val optimalHeight = { screenWidth: Int -> (screenWidth * 0.589).toInt() }
        val dialogContainerView: ConstraintLayout = findViewById(R.id.dialogContainer)

        // The width is 72% of the screen and the height is 58.9% of that width; for example, a
        // 1080 px screen gives 777 by 457.
        dialogContainerView.layoutParams = dialogContainerView.layoutParams.apply {
            width = (screenWidth * 0.72).toInt()
            height = optimalHeight(width)
        }
    }


    override fun dismiss() {
        super.dismiss()

    }

    companion object {

        /**
         * 基础弹窗 - 只设置标题和内容
         */
        fun showBasic(
            context: Context,
            title: String? = null,
            message: String? = null
        ) {
            // Positional arguments put message into info, and the buttons keep their default
            // labels. Both callbacks are null, so either button only dismisses.
            CommonConfirmHostCancelDialog(context,title, message)
                .show()
        }


        /**
         * 带确认回调的弹窗
         */
        fun showWithConfirm(
            context: Context,
            title: String? = null,
            message: String? = null,
            onConfirmAction: (() -> Unit)? = null
        ) {
            // The nulls keep the default button labels and give no cancel callback; the action
            // goes to onConfirm, which runs before dismissal.
            CommonConfirmHostCancelDialog(context, title, message,
                null, null, null, onConfirmAction
            ).show()
        }

        /**
         * 带按钮文字定制的弹窗
         */
        fun showWithButtons(
            context: Context,
            title: String? = null,
            message: String? = null,
            cancelText: String? = null,
            confirmText: String? = null,
            onConfirmAction: (() -> Unit)? = null
        ) {
            CommonConfirmHostCancelDialog(
                context, title, message,
                cancelText, confirmText, null, onConfirmAction
            ).show()
        }
    }
}
