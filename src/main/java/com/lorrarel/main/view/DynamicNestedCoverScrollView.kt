/*
 * Calls onScrollViewClick on each ACTION_DOWN before normal dispatch, so it fires ahead of
 * children and scrolling, including at the start of drags, and it cannot consume the event.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * NestedScrollView that notifies [onScrollViewClick] whenever a touch starts.
 */
class DynamicNestedCoverScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null ,defStyleAttrs: Int = 0) : NestedScrollView(context, attrs, defStyleAttrs) {

    var onScrollViewClick : (() -> Unit )? = null

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null event matches no branch and goes straight to super.
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                onScrollViewClick?.invoke()
            }
        }
        return super.dispatchTouchEvent(ev)
    }


}
