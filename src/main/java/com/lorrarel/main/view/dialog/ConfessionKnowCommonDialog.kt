/*
 * Shows a one-button notice whose title and button text are set after initView has found the
 * views. It reports outcomes through the shared onClickCallback: type 1 when the button is
 * pressed, and type 16 from onDismiss. Its width ratio and key handling are fixed, while
 * background dismissal can be switched with setIsCancel.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.view.shape.RoundTextView

class ConfessionKnowCommonDialog(context: Context) : BaseDialog(context) {

    private var btn_know: RoundTextView? = null
    private var mTvTitle: TextView? = null
    private val mDialogWith = 0.75f
    private val mOnKeyDown = true
    private var isCancel = true
    private var mContext: Context? = null

    override fun getDialogWidthRatio(): Float {
        return mDialogWith
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_common_know_random
    }

    override fun initView() {
        super.initView()
        mTvTitle = findViewById<TextView>(R.id.dialog_common_title_tv)
        btn_know = findViewById<RoundTextView>(R.id.btn_know)
    }

    init {
        mContext = context
    }

    override fun setOnKeyDown(): Boolean {
        return mOnKeyDown
    }

    override fun setOnBackgroundDismiss(): Boolean {
        return isCancel
    }

    override fun onDismiss(di: DialogInterface?) {
        if (onClickCallback != null) {
            onClickCallback!!.onClickType(16)
        }
    }

    /**
     * Safe calls make this do nothing before initView has found the views, so call it afterwards.
     */
    fun setCommonStyle(title: String?, btnName: String?) {
        mTvTitle?.text = title
        btn_know?.text = btnName
    }

    override fun setButtonClickListener(onClickCallback: BaseDialog.OnClickCallback?): BaseDialog? {
        this.onClickCallback = onClickCallback
        return this
    }

    override fun setupListeners() {
        super.setupListeners()
        btn_know?.setOnClickListener {
            // dismiss() runs before type 1 is reported, so the callback is reached after the
            // dialog has been dismissed.
            dismiss()
            if (onClickCallback != null) {
                onClickCallback!!
                    .onClickType(1)
            }
        }
    }

    fun setIsCancel(isCancel: Boolean) {
        this.isCancel = isCancel
    }
}
