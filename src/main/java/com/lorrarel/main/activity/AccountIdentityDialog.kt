/*
 * Shows a confirmation dialog asking the user to complete either phone binding or identity
 * verification, chosen by the code passed to one of the showDialog factories. initView sets the
 * message and header image for that code, wires Cancel and Confirm, and sizes the container and
 * header from the screen width. Confirm runs the caller's onConfirm if one was given, and
 * otherwise opens the matching activity. Every dismissal, whichever button caused it, posts a
 * fixed event string to EventBus.
 */
package com.lorrarel.main.activity

import android.content.Context
import android.content.DialogInterface
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.view.getScreenWidth
import com.lorrarel.main.view.dialog.BaseDialog
import events.EventBus

/**
 * The constructor is private, so instances come only from the showDialog factories, which also
 * show the dialog at once and return it.
 */
class AccountIdentityDialog private constructor(
    context: Context,
    val code : String,
    val info : String? = null,
    val onConfirm: (() -> Unit)? = null
) : BaseDialog(context) {
    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_loading_account_identity
    }

    companion object {
        const val CODE_BIND_PHONE = "9002"//需要认证手机号
        const val CODE_ACCOUNT_IDENTITY = "9003"//需要认证实名

        fun showDialog(context: Context, code : String) : AccountIdentityDialog {
            val dialog = AccountIdentityDialog(context, code)
            dialog.show()
            return dialog
        }

        fun showDialog(context: Context, code : String, info: String? = null) : AccountIdentityDialog {
            val dialog = AccountIdentityDialog(context, code, info)
            dialog.show()
            return dialog
        }

        fun showDialog(context: Context, code : String, info: String? = null, onConfirm: (() -> Unit)? = null) : AccountIdentityDialog {
            val dialog = AccountIdentityDialog(context, code, info, onConfirm)
            dialog.show()
            return dialog
        }
    }

    override fun initView() {
        super.initView()


        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // Since invoke() returns Unit, which is non-null, the elvis branch runs only when
            // onConfirm is null; codes other than the two constants do nothing here but still
            // dismiss.
            when(code) {
                CODE_BIND_PHONE -> onConfirm?.invoke() ?: doBindPhone()
                CODE_ACCOUNT_IDENTITY -> onConfirm?.invoke() ?: doAccountIdentity()
                else -> {}
            }
            dismiss()
        }
        when(code){
            CODE_BIND_PHONE -> {
                // For the phone code a null info falls back to the built-in HTML message; for the
                // identity code info is used as given.
                findViewById<TextView>(R.id.tvInfo).text = info ?: Html.fromHtml("由于相关法律法规<br/>想要进行此操作<br/>您需要进行<b>实名手机号</b>认证")
                findViewById<ImageView>(R.id.ivTopBg).setImageResource(R.drawable.icon_user_phone_auth_dialog_bg_beat)
            }
            CODE_ACCOUNT_IDENTITY -> {
                findViewById<TextView>(R.id.tvInfo).text = info
                findViewById<ImageView>(R.id.ivTopBg).setImageResource(R.drawable.ic_festival_account_identity_bg)
            }
        }
        // Width is 72% of the screen, height is derived from that width
        val dialogContainer = findViewById<ConstraintLayout>(R.id.dialogContainer)
        val containerParams = dialogContainer.layoutParams
        // Example: a 1080-pixel-wide screen gives width 777 (777.6 truncated) and container height
        // 815 (815.85 truncated); the header becomes 777 by 432, since 777 × 0.556 = 432.01
        // truncates.
        containerParams.width = (getScreenWidth(context) * 0.72).toInt()
        containerParams.height = (containerParams.width * 1.05).toInt()
        dialogContainer.layoutParams = containerParams
        val topBg = findViewById<ImageView>(R.id.ivTopBg)
        val topBgParams = topBg.layoutParams
        topBgParams.width = (getScreenWidth(context) * 0.72).toInt()
        topBgParams.height = (topBgParams.width * 0.556).toInt()
        topBg.layoutParams = topBgParams
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        EventBus.getInstance().post("action_colose_tranclucent_pay_activity")
    }

    /**
     * 实名认证
     */
    private fun doAccountIdentity() {
        AccountIdentityActivity.startActivity(context)
    }

    private fun doBindPhone() {
        AccountBindPhoneActivity.startActivity(context, 0)
    }
}
