/*
 * Children are arranged in left-to-right rows that wrap when the next child would pass the
 * available width. onMeasure measures each child, groups the children into rows and records each
 * row's tallest child in rows and rowHeights. onLayout places children from those lists, so it
 * relies on a measure pass having run first. Spacing and inner padding are fixed dp values. A
 * separate id-to-view cache keeps its lookups until it is cleared.
 */
package com.lorrarel.main.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.lorrarel.main.common.util.LogUtil
import kotlin.math.max

class AgoraFlowLayout : ViewGroup {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Parallel lists in which rowHeights[i] is the height of rows[i]; both are cleared and rebuilt
     * on every measure.
     */
    private val rows = mutableListOf<MutableList<View>>()
    private val rowHeights = mutableListOf<Int>()
    /**
     * Converted once at construction with the system display metrics, so at density 2.0, 18dp
     * becomes 36px and 30dp becomes 60px.
     */
    private val horizontalSpacing = 18.dp()
    private val verticalSpacing = 18.dp()
    private val horizontalPadding = 30.dp()
    private val verticalPadding = 22.dp()

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Each row starts at the left padding plus the inner horizontal padding, and children are
        // top-aligned within their row at their measured sizes.
        var x = paddingLeft + horizontalPadding
        var y = paddingTop + verticalPadding
        LogUtil.logDebugWithTag("flowlayout :",rows.size.toString())
        for (i in rows.indices) {
            val row = rows[i]
            val rowHeight = rowHeights[i]
            for (child in row) {
                val childWidth = child.measuredWidth
                val childHeight = child.measuredHeight
                child.layout(x, y, x + childWidth, y + childHeight)
                x += childWidth + horizontalSpacing
            }
            x = paddingLeft + horizontalPadding
            // The next row starts below this row's tallest child plus the vertical spacing.
            y += rowHeight + verticalSpacing
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        rows.clear()
        rowHeights.clear()

        var maxWidth = 0
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        var rowWidth = horizontalPadding
        var rowHeight = 0
        var currentRow = mutableListOf<View>()
        var totalHeight = verticalPadding
        LogUtil.logDebugWithTag("flowlayout :",childCount.toString())
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val layoutParams = child.layoutParams
            child.measure(
                getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, layoutParams.width),
                getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, layoutParams.height)
            )
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            // Start a new row when the child no longer fits in the current one
            if (rowWidth + childWidth + horizontalSpacing > width) {
                rows.add(currentRow)
                rowHeights.add(rowHeight)
                maxWidth = max(maxWidth, rowWidth + horizontalSpacing)
                totalHeight += rowHeight + verticalSpacing
                currentRow = mutableListOf()
                rowWidth = horizontalPadding
                rowHeight = 0
            }

            currentRow.add(child)
            rowWidth += childWidth + horizontalSpacing
            rowHeight = max(rowHeight, childHeight)
        }
        LogUtil.logDebugWithTag("flowlayout :",childCount.toString())
        // Adds the last row, because the loop only stores a row when a later child overflows it.
        if (currentRow.isNotEmpty()) {
            rows.add(currentRow)
            maxWidth = max(maxWidth, rowWidth + horizontalSpacing)
            rowHeights.add(rowHeight)
            totalHeight += rowHeight + verticalSpacing
        }

        // An exact size from the parent is used as given; otherwise the widest row and the summed
        // row heights are used, each of which includes a trailing spacing.
        val measuredWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) width else maxWidth
        val measuredHeight = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) height else totalHeight

        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * The result is truncated toward zero, so fractional pixels are dropped.
     */
    private fun Int.dp(): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    // Views looked up by id, cached after the first lookup
    private var viewCache: HashMap<Int, View?>? = null
    fun clearViewCache() {
        viewCache?.clear()
    }
    /**
     * The map is created on first use; a null lookup result is stored but does not count as a hit,
     * so a missing id is searched again on every call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
