/*
 * Sizes a nested scroll view to the summed measured heights of its children, clamped between two
 * dp limits. With no children it falls back to the height given in the parent's spec.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView
import com.lorrarel.main.common.util.LogUtil
import kotlin.jvm.JvmOverloads

class AnnounceNestNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?=null,
    defStyleAttr: Int=0
) : NestedScrollView(context, attrs, defStyleAttr) {

    private fun getScrollViewHeight(context: Context): Int {
        val childCount = childCount
        return if (childCount > 0) {
            var scrollViewHeight = 0

            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val childHeight = child.measuredHeight + 0
                scrollViewHeight += childHeight
            }
            // Limits are converted from dp, so the clamp covers the same physical range at any
            // density; a smaller sum is raised to the minimum and a larger one cut to the maximum.
            val minHeight = context.dpIntToPx(99 + 30)
            val maxHeight = context.dpIntToPx(99 + 120)
            LogUtil.logDebugWithTag(
                "AnnounceNestNestedScrollView : ",
                "min = $minHeight , max = $maxHeight , sumH = $scrollViewHeight"
            )
            when {
                scrollViewHeight < minHeight -> minHeight
                scrollViewHeight > maxHeight -> maxHeight
                else -> scrollViewHeight
            }
        } else 0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured first so their measuredHeight values are current when summed.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val getScrollViewHeight = getScrollViewHeight(context)
        // Width always takes the spec size; a result of 0, as with no children, uses the spec's
        // height instead.
        setMeasuredDimension(
            View.MeasureSpec.getSize(widthMeasureSpec),
            if (getScrollViewHeight == 0 ) View.MeasureSpec.getSize(heightMeasureSpec)
            else getScrollViewHeight
        )
    }
}
