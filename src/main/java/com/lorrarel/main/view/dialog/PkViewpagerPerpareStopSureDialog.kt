/*
 * Confirmation dialog for stopping a preparation. The confirm button closes the dialog and asks
 * KlevelHttpHelper to stop preparing. A status of 200 runs stopPreparePk; any other status shows
 * the returned message as a toast.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import com.lorrarel.main.R
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.ToastUtils3
import kotlinx.android.synthetic.main.dialog_pk_boat_sure_stop_perpare.*

class PkViewpagerPerpareStopSureDialog(val mContext: Context) : BaseDialog(mContext) {
    // Set by the caller; it runs only after the server answers with status 200.
    var stopPreparePk: (() -> Unit)? = null
    override fun getLayoutResourceId(): Int = R.layout.dialog_pk_boat_sure_stop_perpare
    override fun getDialogWidthRatio(): Float = 0.72f

    override fun setupListeners() {
        super.setupListeners()
        cancelbt.setOnClickListener { dismiss() }
        surebt.setOnClickListener {
            // dismiss cancels pending calls tagged with this class before the new request is
            // issued, so that cancel does not affect the request made next.
            dismiss()
            KlevelHttpHelper.instance.requestStopPrepare(
                PkViewpagerPerpareStopSureDialog::class.java
            ) { status: Int?, message: String? ->
                if (status != 200) {
                    ToastUtils3.showShort(message)
                } else {
                    stopPreparePk?.invoke()
                }
            }
        }
    }

    fun setTitle(titleStr: String) {
        title?.text = titleStr
    }

    fun setTime(time: String) {
        pkStopSureTime?.text = "准备时间：$time"
    }


    override fun dismiss() {
        // The window closes only while an Activity context is alive; with any other context it
        // stays up, but tagged requests are still cancelled below.
        if (mContext is Activity && !mContext.isFinishing) {
            super.dismiss()
        }

        KlevelHttpHelper.instance.cancelCalls(
            PkViewpagerPerpareStopSureDialog::class.java
        )
    }


    override fun show() {
        // Same guard as dismiss, so show does nothing for a finishing or non-Activity context.
        if (mContext is Activity && !mContext.isFinishing) {
            super.show()
        }
    }
}
