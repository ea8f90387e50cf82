/*
 * Builds a focusable, transparent-background popup showing a rule text. Its width is computed from
 * the screen width and fixed dp amounts, and it is as tall as its content. After construction, a
 * posted runnable pins the inner container to a fixed width. Showing the popup is left to the
 * caller.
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
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.getScreenWidth

@SuppressLint("SetTextI18n")
class YearRulePopup(context: Context, val ruleContent: String) : PopupWindow(context) {

    @SuppressLint("InflateParams")
    var view: View =
        LayoutInflater.from(context).inflate(R.layout.layout_pop_page_year_rule_new_pay, null, false)

    init {
        contentView = view
        val screenW = getScreenWidth(context)
        // Integer arithmetic, so the halving truncates. If dpIntToPx gives 732, 939 and 69 and the
        // screen is 1080, width is 732 + 141 / 2 (= 70) + 69 = 871. A screen narrower than the 313
        // value makes the middle term negative.
        width = dpIntToPx(context, 244) + (screenW - dpIntToPx(context, 313)) / 2 + dpIntToPx(context, 23)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        val containerConstraint = view.findViewById<ConstraintLayout>(R.id.containerConstraint)
        // Posted so the width change runs on the view's message queue, after the current setup,
        // rather than during construction.
        containerConstraint.post(LayoutWidthRunnable(containerConstraint, context))
        view.findViewById<TextView>(R.id.ruleTextView).text = ruleContent
        this.isFocusable = true
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    class LayoutWidthRunnable(private val layout: ConstraintLayout, private val context: Context) : Runnable {
        override fun run() {
            // Changes take effect only because the params are reassigned, which asks the view to
            // lay out again.
            val params = layout.layoutParams
            params.width = dpIntToPx(context, 244)
            layout.layoutParams = params
        }
    }
}
