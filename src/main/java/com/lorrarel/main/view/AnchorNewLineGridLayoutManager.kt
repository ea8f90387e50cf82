/*
 * Lays out a grid in which the first firstLineNum adapter positions keep their normal cells. Every
 * later item is shifted right by half its own measured width, which staggers the rows after the
 * first.
 */
package com.lorrarel.main.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager

class AnchorNewLineGridLayoutManager(
    val context: Context,
    spanCount: Int,
    val firstLineNum: Int
) :
    GridLayoutManager(context, spanCount) {

    override fun layoutDecoratedWithMargins(
        child: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        // With firstLineNum 3 and items 200 px wide, position 3 is placed 100 px right of its
        // cell, while positions 0 to 2 stay put.
        if (getPosition(child) < firstLineNum) {
            super.layoutDecoratedWithMargins(
                child, left, top,
                right, bottom
            )
        } else {//第一行之后的条目向右偏移半个条目宽度
            super.layoutDecoratedWithMargins(
                child, left + child.measuredWidth / 2,
                top, right + child.measuredWidth / 2, bottom
            )
        }
    }
}
