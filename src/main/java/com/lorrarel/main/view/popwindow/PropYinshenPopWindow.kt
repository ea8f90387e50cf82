/*
 * Builds a popup from a fixed layout that closes on a tap outside it or on its close icon;
 * instances come only from create, because the constructor is private.
 */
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
        setContext(mContext)
    }

    override fun applyLayout() {
        setContentView(R.layout.identity_store_popwindow_prop_yinshen)
        setFocusAndOutsideEnable(true)
    }

    override fun onPrepare() {
        super.onPrepare()
    }

    override fun initViews(view: View?, popWindow: PropYinshenPopWindow?) {
        // The null-aware calls skip the listener when the view or the icon is missing.
        view?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }
    }

    companion object {

        fun create(context: Context) = PropYinshenPopWindow(context)

    }
}
