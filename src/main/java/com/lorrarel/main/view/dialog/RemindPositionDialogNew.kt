/*
 * A centered confirm/cancel dialog. It shows a title, makes the window cancelable by back press or
 * outside touch, and passes taps on its two buttons to optional listeners. Each listener gets the
 * dialog itself. Neither button dismisses the dialog here, so each listener decides whether to
 * close it.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.lorrarel.main.R

class RemindPositionDialogNew(context: Context) : BaseDialog(context), View.OnClickListener {

    private var tvTitle: TextView? = null
    private var sureBtn: Button? = null
    private var cancelBtn: Button? = null

    var conSureListener: SureListener? = null
    var cancelListener: CancelListener? = null

    override fun isCenter(): Boolean {
        return true
    }

    /**
     * tvTitle is only set in initView, so a title set before that reaches only the superclass and
     * not the layout's text view.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        tvTitle?.text = title
    }

    override fun initView() {
        super.initView()
        tvTitle = findViewById(R.id.tv_remind_info)
        sureBtn = findViewById(R.id.remind_user_bt_01)
        cancelBtn = findViewById(R.id.remind_user_bt_02)
        sureBtn?.setOnClickListener(this)
        cancelBtn?.setOnClickListener(this)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // Clears the flag that stops a focusable window from using the input method.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.pk_bangding_pop_changevideo
    }

    /**
     * Taps on any other view id do nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.remind_user_bt_01 -> {
                conSureListener?.onSure(this)
            }
            R.id.remind_user_bt_02 -> {
                cancelListener?.onCancel(this)
            }
        }
    }


    /**
     * Same effect as assigning conSureListener directly. A later call replaces the earlier
     * listener.
     */
    fun setOnMySureListener(sureListener: SureListener) {
        conSureListener = sureListener
    }

    fun setOnMyCancelListener(cancelListener: CancelListener) {
        this.cancelListener = cancelListener
    }

    interface SureListener {
        fun onSure(dialog: RemindPositionDialogNew)
    }

    interface CancelListener {
        fun onCancel(dialog: RemindPositionDialogNew)
    }
}
