package com.lorrarel.main.view

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Places every item in equal cells that fill the padded area, with the grid centered.
 */
class CenteredBannedGridLayoutManager(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        val itemCount = itemCount
        if (itemCount == 0) {
            // With no items, the attached views are scrapped and nothing is laid out.
            detachAndScrapAttachedViews(recycler)
            return
        }

        val availableWidth = width - paddingLeft - paddingRight
        val availableHeight = height - paddingTop - paddingBottom
        // Rows round up: 7 items over 3 spans gives 3 rows.
        val rows = (itemCount + getSpanCount() - 1) / getSpanCount()
        val cols = getSpanCount()
        // Integer division leaves a remainder, and half of it becomes the start offset inside the
        // padding. Width 1001 over 3 columns gives cells of 333 and an offset of 1.
        val cellWidth = availableWidth / cols // 每个子项的宽度
        val cellHeight = availableHeight / rows // 每个子项的高度

        // 计算每一行的起始偏移量，使内容水平和垂直居中
        val rowStartOffsetWidth = paddingLeft + (availableWidth - cellWidth * cols) / 2
        val rowStartOffsetHeight = paddingTop + (availableHeight - cellHeight * rows) / 2

        var left = rowStartOffsetWidth
        var top = rowStartOffsetHeight
        // The views the grid just laid out are scrapped, then taken back and added at their cells.
        detachAndScrapAttachedViews(recycler)
        for (i in 0 until itemCount) {
            val child = recycler.getViewForPosition(i)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val right = left + cellWidth
            val bottom = top + cellHeight
            layoutDecoratedWithMargins(child, left, top, right, bottom)
            // After every spanCount items, the next item starts a new row at the left offset.
            if ((i + 1) % spanCount == 0) {
                left = rowStartOffsetWidth
                top += cellHeight
            } else {
                left += cellWidth
            }
        }
    }
}
