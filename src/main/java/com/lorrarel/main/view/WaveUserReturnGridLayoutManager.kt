/*
 * Grid layout manager that shifts items right when it has been told, via setChildAllCount, that
 * there are exactly five items. In that case every item at position sCount or later is moved
 * right, so the row or rows after the first are offset; any other count keeps the default grid
 * placement.
 */
package com.lorrarel.main.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.lorrarel.main.common.util.LogUtil

class WaveUserReturnGridLayoutManager(
    val context: Context, spanCount: Int
) : GridLayoutManager(context, spanCount) {
    private var childAllCount: Int = 0
    /**
     * Sets which position the shift starts from. It is kept apart from the grid's own span count,
     * which setMySpanCount does not change.
     */
    private var sCount: Int = 3

    companion object {
        private const val Tag = "WaveUserReturnGridLayoutManager >> "
    }

    override fun layoutDecoratedWithMargins(child: View, left: Int, top: Int, right: Int, bottom: Int) {
        // With 5 children, the items after the first row are shifted to the right
        LogUtil.e(Tag, "$childAllCount ... ${getPosition(child)}")
        if (childAllCount == 5) {
            if (getPosition(child) < sCount) {
                super.layoutDecoratedWithMargins(child, left, top, right, bottom)
            } else {
                val spanRatio = 2
                // The same offset is added to left and right, so the item keeps its width. For
                // example, with measuredWidth 100 and sCount 3 the shift is 100 / 2 = 50, while
                // sCount 2 gives 100 / 1 = 100.
                super.layoutDecoratedWithMargins(
                    child,
                    left + child.measuredWidth / if (sCount == 2) spanRatio / 2 else spanRatio,
                    top,
                    right + child.measuredWidth / if (sCount == 2) spanRatio / 2 else spanRatio,
                    bottom
                )
            }
        } else {
            super.layoutDecoratedWithMargins(child, left, top, right, bottom)
        }
    }

    fun setChildAllCount(childCount: Int) {
        childAllCount = childCount
    }

    fun setMySpanCount(spanCount: Int) {
        sCount = spanCount
    }
}
