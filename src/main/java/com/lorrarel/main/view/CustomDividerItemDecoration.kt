/*
 * An item decoration that reserves space below each item for the divider drawable and draws it as
 * a horizontal line inset 15 dp from both sides. onDraw always paints through drawVertical,
 * whatever orientation was passed to the constructor.
 */
package com.lorrarel.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class CustomDividerItemDecoration(context: Context, orientation: Int) :
    DividerItemDecoration(context, orientation) {
    // 转换为像素
    private val marginHorizontalPx: Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            15f,
            context.resources.displayMetrics
        ).toInt()

    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        c.save()
        val divider = drawable ?: return

        // With a density of 3, the 15 dp margin is 45 px, added inside the padding on each side.
        val left = parent.paddingLeft + marginHorizontalPx
        val right = parent.width - parent.paddingRight - marginHorizontalPx

        // Clips to the padded area, so dividers of items scrolled under the padding are not drawn
        // there.
        if (parent.clipToPadding) {
            c.clipRect(
                left,
                parent.paddingTop,
                right,
                parent.height - parent.paddingBottom
            )
        }

        val childCount = parent.childCount
        // Stops before the last attached child, which gets space from getItemOffsets but no line.
        for (i in 0 until childCount - 1) { // 最后一个不绘制
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, mBounds)
            // Adding translationY keeps the divider with an animating item; the line fills the
            // bottom inset reserved by getItemOffsets.
            val bottom = mBounds.bottom + (child.translationY).roundToInt()
            val top = bottom - divider.intrinsicHeight
            divider.setBounds(left, top, right, bottom)
            divider.draw(c)
        }
        c.restore()
    }

    /**
     * Reused for every child, so drawing allocates no Rect.
     */
    private val mBounds = Rect()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val divider = drawable
        if (divider == null) {
            outRect.set(0, 0, 0, 0)
            return
        }
        outRect.set(0, 0, 0, divider.intrinsicHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null || drawable == null) return
        drawVertical(c, parent)
    }
}
