/*
 * Shows a fixed-layout VIP purchase prompt: cancel only closes it, while confirm closes it and
 * posts the "action_buy_vip" event, so subscribers rather than the dialog start the purchase.
 */
package com.lorrarel.main.common.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.nineshow.common.R
import events.EventBus

class BuyVipDialog : BaseDialog {
    val mContext: Context
    constructor(mContext: Context) : super(mContext) {
        this.mContext = mContext
    }

    /**
     * BaseDialog reads this 0.75 value; CommonDialog returns the same value.
     */
    override fun setDialogWith(): Float {
        return 0.75f
    }

    override fun getContentView(): Int {
        return R.layout.dialog_vip_buy_buy
    }

    override fun initEvents() {
        super.initEvents()
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(View.OnClickListener {
            dismiss()
        })

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(View.OnClickListener {
            dismiss()
            EventBus.getInstance().post("action_buy_vip")

        })
    }
}
