/*
 * Builds a focusable, transparent-background tip popup as wide as its content, with a height fixed
 * from dpIntToPx(context, 28). The constructor inflates the layout and keeps its tip TextView.
 * showTip then fills that view and drops the popup below an anchor, so one instance can show
 * different texts.
 */
package com.lorrarel.main.view.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.view.dpIntToPx

class FirstRechargePopup(context: Context?) : PopupWindow(context) {

    @SuppressLint("InflateParams")
    var rootView: View =
        LayoutInflater.from(context).inflate(R.layout.layout_more_first_recharge_pop, null, false)
    private var tipView: TextView? = null

    init {
        // Kept as nullable; if the layout lacks first_recharge_tip, showTip skips setting text but
        // still shows.
        tipView = rootView.findViewById(R.id.first_recharge_tip)
        contentView = rootView
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = dpIntToPx(context, 28)
        this.isFocusable = true
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }


    /**
     * The text is set before showAsDropDown so it is in place when the popup appears. The x offset
     * is always 0, so it lines up with the anchor's left edge, with offsetY added.
     */
    fun showTip(anchor: View?, text: String?, offsetY: Int) {
        tipView?.text = text
        showAsDropDown(anchor, 0, offsetY)
    }
}
