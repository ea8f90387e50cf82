/*
 * Adds a two-leg automatic scroll and press animations for the tabs to the tab strip. scrollToEdge
 * starts the Scroller and calls invalidate, and each redraw then runs computeScroll, which moves
 * the view until the Scroller finishes and then flips reversing. After the forward leg it
 * schedules the reverse leg one second later. After the reverse leg it clears scrolling and hands
 * control back to the parent's computeScroll.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Scroller
import com.lorrarel.main.common.util.AnimationHelper

/**
 * Tab strip that can scroll towards its edge and then back again.
 */
class DiscoveryPagerTipsTabCommentSrip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PagerTipsTriangleTabStrip(context, attrs, defStyleAttr) {

    private var scrolling = false
    private var reversing = false
    private val scroller = Scroller(context)
    private val widthScreen by lazy { context.resources.displayMetrics.widthPixels }

    fun scrollToEdge(reverse: Boolean = false) {
        reversing = reverse
        scrolling = true
        // The distance is the measured width minus a third of the screen width, starting from the
        // current scrollX; for example, 1500 - 1080/3 = 1140 px.
        val harF = measuredWidth - widthScreen / 3
        val dx = if (reverse) -harF else harF
        scroller.startScroll(scrollX, 0, dx, 0)
        invalidate()
    }

    fun animateSelectedTab(position: Int) {
        if (tabsContainer == null) return
        // A negative position passes this check and matches no index, so every tab shrinks.
        if (position < tabsContainer.childCount) {
            val tabsContainer = tabsContainer
            val childCount = tabsContainer.childCount
            for (i in 0 until childCount) {
                val childView = getTabsContainer().getChildAt(i)
                if (position == i) {
                    AnimationHelper.expandPress(childView).start()
                } else {
                    AnimationHelper.shrinkPress(childView).start()
                }
            }
        }
    }

    fun selectTab(newtab: Int) {
        val newTab = getTabsContainer().getChildAt(newtab)
        val tabsContainer = tabsContainer
        val childCount = tabsContainer.childCount
        val expandPressAnim = AnimationHelper.expandPress(newTab)
        for (i in 0 until childCount) {
            val childView = getTabsContainer().getChildAt(i)
            // If newtab is out of range, getChildAt returns null and no tab changes.
            newTab?.let {
                if (it !== childView) {
                    childView.isSelected = false
                    AnimationHelper.shrinkPress(childView).start()
                } else {
                    it.isSelected = true
                    expandPressAnim.start()
                }
            }
        }

    }

    override fun computeScroll() {
        if (!scrolling) {
            super.computeScroll()
            return
        }
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            invalidate()
        } else {
            // A direct call to scrollToEdge(true) flips reversing to false here and stops after
            // one leg.
            reversing = !reversing
            if (reversing)
                postDelayed({ scrollToEdge(true) }, 1000L)
            else
                scrolling = false
        }
    }


}
