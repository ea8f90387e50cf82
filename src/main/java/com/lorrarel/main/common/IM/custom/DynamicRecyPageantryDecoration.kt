/*
 * Sets the spacing around picture cells, choosing a layout from the total picture count passed in
 * rather than from the adapter. One or two pictures get two-column gaps split by position parity.
 * Any other count gets left and right gaps on every cell, with top and bottom gaps that depend on
 * the cell's row.
 */
package com.lorrarel.main.common.IM.custom

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DynamicRecyPageantryDecoration(val size: Int, val divider: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        //设置每个item的间距
        val itemPosition = parent.getChildAdapterPosition(view)
        when (size) {
            in 1..2 -> {
                if (itemPosition > 1) {
                    outRect.top = divider
                    if (itemPosition % 2 == 0) {
                        outRect.right = divider
                    } else {
                        outRect.left = divider
                    }
                } else {
                    outRect.bottom = divider
                    // Even positions (left column) get a right gap and odd positions a left gap.
                    // With two pictures, this leaves twice the divider width between them.
                    if (itemPosition % 2 == 0) {
                        outRect.right = divider
                    } else {
                        outRect.left = divider
                    }
                }
            }
            else -> {
                // Positions 0–2 (first row) get only a bottom gap, 3–5 get both, and 6 and above
                // get only a top gap.
                if (itemPosition <= 2) {
                    outRect.bottom = divider
                } else if (itemPosition >= 6) {
                    outRect.top = divider
                } else {
                    outRect.top = divider
                    outRect.bottom = divider
                }
                outRect.left = divider
                outRect.right = divider
            }
        }
    }
}
