/*
 * Inflates the search button layout into itself. setCanSearch switches the button between a
 * clickable state and an unclickable state, each with its own background and text colors.
 */
package com.tencent.qcloud.tim.uikit.emoji

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.view.shape.RoundFrameLayout
import com.tencent.qcloud.tim.uikit.R

class SearchButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_button_controller_search, this, true)
    }

    fun setCanSearch(canSearch: Boolean) {
        if (canSearch) {
            // setOnClickListener sets clickable back to true, so call setCanSearch(false) after
            // attaching a listener, or the button still takes clicks.
            isClickable = true
            // Colors are set on the delegate of the rounded container rather than on the view
            // itself.
            findViewById<RoundFrameLayout>(R.id.rf_search_btn).delegate.setBackgroundColor(Color.parseColor("#FF567b"))
            findViewById<TextView>(R.id.tv_search_btn).setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            isClickable = false
            findViewById<RoundFrameLayout>(R.id.rf_search_btn).delegate.setBackgroundColor(Color.parseColor("#F2F2F2"))
            findViewById<TextView>(R.id.tv_search_btn).setTextColor(Color.parseColor("#CCCCCC"))
        }
    }

}
