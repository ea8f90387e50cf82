package com.lorrarel.main.view.popwindow

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.lorrarel.main.R

/**
 * 隐身道具弹窗
 *
 */
class PropYinshenPopWindow private constructor(private val mContext: Context) : BasePopWindow<PropYinshenPopWindow>() {

    init {
        attachContext(mContext)
    }

    override fun initLayout() {
        setLayoutResource(R.layout.identity_store_popwindow_prop_yinshen)
        setOutsideTouchable(true)
    }

    override fun onPrepare() {
        super.onPrepare()
    }

    /**
     * The close icon dismisses the window, and an outside touch also closes it.
     */
    override fun bindViews(view: View?, popWindow: PropYinshenPopWindow?) {
        view?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }
    }

    companion object {

        /**
         * The only way to build one; the private constructor keeps callers on this factory.
         */
        fun create(context: Context) = PropYinshenPopWindow(context)

    }
}
