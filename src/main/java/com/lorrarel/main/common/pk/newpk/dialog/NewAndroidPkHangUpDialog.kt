/*
 * Confirmation dialog for stopping the PK preparation step. Cancel just closes it; confirm closes
 * it and sends a stop request chosen by pkType. On code 200 it runs the caller-set stopPreparePk
 * callback, otherwise it toasts the server message. show and dismiss only act when the context is
 * a live Activity.
 */
package com.lorrarel.main.common.pk.newpk.dialog

import android.app.Activity
import android.content.Context
import com.lorrarel.main.R
import com.lorrarel.main.common.httphelp.PhizNewPkHttpManager
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.view.shape.RoundTextView
import com.lorrarel.main.view.dialog.BaseDialog

/**
 *      PK匹配确认挂起弹窗
 */
class NewAndroidPkHangUpDialog(var mContext: Context, var pkType: Int) :
    BaseDialog(mContext) {

    /**
     * Set by the caller after construction; if left null, a successful stop has no further effect
     * here.
     */
    var stopPreparePk: (() -> Unit)? = null

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_hang_new_up_pk_rob
    }

    override fun isCenter(): Boolean = true

    override fun setOnBackgroundDismiss(): Boolean = true

    override fun setOnKeyDown(): Boolean = true

    override fun dismiss() {
        if (mContext is Activity && !(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
            super.dismiss()
        }
    }

    override fun show() {
        if (mContext is Activity && !(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
            super.show()
        }
    }

    override fun initView() {
        super.initView()
        findViewById<RoundTextView>(R.id.tvCancel)?.setOnClickListener {
            dismiss()
        }
        findViewById<RoundTextView>(R.id.tvConfirm)?.setOnClickListener {

            dismiss()
            // Types 111 to 113 use the normal endpoint and 121 to 124 the regiment one; any other
            // pkType only closes the dialog with no request.
            when (pkType) {
                //普通
                111, 112, 113 -> {
                    PhizNewPkHttpManager.instance.stopNormalPreparePk(NewAndroidPkHangUpDialog::class.java){ code: Int?, msg: String? ->
                        if (code == null || code != 200) {
                            ToastUtils3.showShort(msg)
                        } else {
                            stopPreparePk?.invoke()
                        }
                    }
                }
                //军团
                121, 122, 123, 124 -> {

                    PhizNewPkHttpManager.instance.stopRegimentPreparePk(NewAndroidPkHangUpDialog::class.java) { code: Int?, msg: String? ->
                        if (code == null || code != 200) {
                            ToastUtils3.showShort(msg)
                        } else {
                            stopPreparePk?.invoke()
                        }
                    }
                }
            }
        }
    }
}
