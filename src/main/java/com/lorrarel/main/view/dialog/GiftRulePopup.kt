/*
 * Builds a focusable, transparent-background popup showing a rule text. Its size is set as fixed
 * fractions of the screen width from getScreenWidth, not from its content. Everything is
 * configured in init; showing it is left to the caller.
 */
package com.lorrarel.main.view.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.lorrarel.main.R
import com.lorrarel.main.view.getScreenWidth
import com.lorrarel.main.view.shape.RoundTextView

@SuppressLint("SetTextI18n")
class GiftRulePopup(val ruleContent: String, context: Context) : PopupWindow(context) {

    @SuppressLint("InflateParams")
    var view: View =
        LayoutInflater.from(context)
            .inflate(
                R.layout.layout_second_gift_rule_new_user_pop_bag,
                null,
                false
            )

    init {
        contentView = view
        val screenWidth = getScreenWidth(context)
        // toInt truncates both sides: a 1080 screen width gives width 538 (1080 × 0.499 = 538.92)
        // and height 558 (1080 × 0.5174 = 558.79).
        width = (screenWidth * 0.499).toInt()
        height = (screenWidth * 0.5174).toInt()
        this.isFocusable = true
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val ruleTextView = view.findViewById<RoundTextView>(R.id.ruleTextView)
        // The safe call leaves the text unset if the layout has no ruleTextView.
        ruleTextView?.text = ruleContent
    }
}
