/*
 * Adds space pixels below every RecyclerView item and fills that strip across the padded width
 * with the colour given to the constructor. getItemOffsets reserves the room and onDraw paints
 * into it beneath the items.
 */
package com.lorrarel.main.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

class EditSpaceColorItemDecoration(private var space: Int, color: Int) : RecyclerView.ItemDecoration() {
    private var paint = Paint()
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = space
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        // 对所有的子视图进行遍历, 得到每一个子视图的相关属性, 后再利⽤ Canvas 进行绘制
        val lastIndex = childCount - 1
        // The range stops before lastIndex, so no strip is painted under the last attached child
        // even though its offset is still reserved; with no children the range is empty.
        for (index in 0 until lastIndex) {

            val child = parent.getChildAt(index)
            // 计算 Line 的 top 值
            val top = child.bottom
            // 计算 Line 的 bottom 值
            val bottom = child.bottom + space
            c.drawRect(
                left.toFloat(),
                top.toFloat(),
                right.toFloat(),
                bottom.toFloat(),
                paint
            )
        }
    }

    init {
        SizeUtils.dp2px(5f)
        paint.color = color
    }
}
