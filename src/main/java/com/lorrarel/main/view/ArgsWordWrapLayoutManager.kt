package com.lorrarel.main.view

import androidx.recyclerview.widget.RecyclerView

/**
 * Lays items out left to right and starts a new row when the next one does not fit, like words
 * wrapping in a line of text. Every item is laid out; the list grows to hold them all.
 */
class ArgsWordWrapLayoutManager : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        if (itemCount == 0 || state.isPreLayout) return
        val maxRight = width - paddingRight
        var left = paddingLeft
        var top = paddingTop
        var rowHeight = 0
        for (i in 0 until itemCount) {
            val child = recycler.getViewForPosition(i)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            val w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin
            val h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin
            if (left + w > maxRight && left > paddingLeft) {
                left = paddingLeft
                top += rowHeight
                rowHeight = 0
            }
            layoutDecoratedWithMargins(child, left, top, left + w, top + h)
            left += w
            rowHeight = maxOf(rowHeight, h)
        }
    }
}
