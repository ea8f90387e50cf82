/*
 * A grid layout manager that shifts items right by half their measured width when childAllCount is
 * exactly 5, starting from adapter position 3. For any other count it lays out like a plain
 * GridLayoutManager. childAllCount is set from outside and defaults to 0.
 */
package com.lorrarel.main.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.lorrarel.main.common.util.LogUtil

class IrTrailerRegularGridLayoutManager(
    context: Context,
    spanCount: Int
) : GridLayoutManager(
    context,
    spanCount
) {


    val context: Context = context

    /**
     * Every layout pass reads this, so it must be set before layout.
     */
    var childAllCount:Int = 0
    companion object {
        private const val Tag = "WaveUserReturnGridLayoutManager >> "
    }

    override fun layoutDecoratedWithMargins(child: View, left: Int, top: Int, right: Int, bottom: Int) {

        LogUtil.logDebugWithTag(Tag,"$childAllCount ... ${getPosition(child)}")
        if (this@IrTrailerRegularGridLayoutManager.childAllCount!=5){
            super.layoutDecoratedWithMargins(child, left, top, right, bottom)
        }else {
            if (getPosition(child)<3){
                super.layoutDecoratedWithMargins(child, left, top, right, bottom)
            }else{
                // Example with 3 spans of width 100: items 3 and 4 move from 0 and 100 to 50 and
                // 150, which centers the two-item row.
                super.layoutDecoratedWithMargins(child, left + child.measuredWidth/2, top, right + child.measuredWidth/2, bottom)
            }
        }
    }

    //dp 转换为 px
    fun dp2px(dp: Int): Int {
        // The result is truncated; 10dp at density 2.5 gives 25 px.
        return (dp * context.resources.displayMetrics.density).toInt()
    }
}
