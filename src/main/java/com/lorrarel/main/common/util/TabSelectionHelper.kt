/*
 * Stateless helpers for a TabLayout whose tabs use custom views holding a tvTab text view and a
 * tab_dot view. They find a tab with a visible dot, select a tab and recolor all tab texts, toggle
 * dots and pulse a view. Tabs without a custom view, or missing those children, are skipped
 * quietly because each lookup tolerates null.
 */
package com.lorrarel.main.common.util

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.lorrarel.main.R
import com.lorrarel.main.view.setVisibleOrGoneNullable

object TabSelectionHelper {
    @JvmField
    val instance = this


    /**
     * Returns true at the first tab whose tab_dot is VISIBLE. A tab with no custom view or no dot
     * counts as GONE.
     */
    fun hasVisibleTab(tabLayout: TabLayout?): Boolean {
        if (tabLayout == null) {
            return false
        }
        for (index in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(index) ?: continue
            val customView = tab.customView
            val tabDot = customView?.findViewById<View>(R.id.tab_dot)
            if ((tabDot?.visibility ?: View.GONE) == View.VISIBLE) {
                LogUtil.logDebugWithTag("TheGiftManager : ", "findIndex : $index")
                return true
            }
        }
        return false
    }

    /**
     * An index below tabCount selects that tab, restores the indicator 200 ms later and recolors
     * the texts. An index at or past tabCount switches to the transparent indicator and leaves the
     * selection as it was.
     */
    fun selectTab(context: Context, tabLayout: TabLayout?, index: Int) {
        if (tabLayout == null) {
            return
        }
        if (index < tabLayout.tabCount) {
            tabLayout.getTabAt(index)?.select()
            tabLayout.postDelayed(TabIndicatorRunnable(tabLayout), 200L)
            refreshTabColors(context, tabLayout, index)
        } else {
            tabLayout.setSelectedTabIndicator(R.drawable.shape_tablayout_indicator_transparent)
        }
    }

    fun setTabDotVisible(tab: TabLayout.Tab?, visible: Boolean) {
        if (tab != null) {
            val dot = tab.customView?.findViewById<View>(R.id.tab_dot)
            setVisibleOrGoneNullable(dot, visible)
        }
    }

    /**
     * Scales from full size to 90% around the view's center (pivot type 1 is relative to self),
     * 700 ms each way. It reverses forever until the view's animation is cleared.
     */
    fun startPulseAnimation(view: View?) {
        val animation = ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, 1, 0.5f, 1, 0.5f).apply {
            duration = 700
            fillAfter = false
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
        }
        view?.startAnimation(animation)
    }

    /**
     * An out-of-range selectedIndex returns without touching any tab. For 3 tabs and index 1, only
     * tab 1 gets the selected color, and tabs 0 and 2 get the unselected one.
     */
    fun refreshTabColors(context: Context, tabLayout: TabLayout?, selectedIndex: Int) {
        if (tabLayout == null || selectedIndex >= tabLayout.tabCount) {
            return
        }
        for (index in 0 until tabLayout.tabCount) {
            updateTabColor(context, tabLayout.getTabAt(index), index == selectedIndex)
        }
    }

    fun setTabSelectedStyle(context: Context, tab: TabLayout.Tab?, selected: Boolean) = updateTabColor(context, tab, selected)

    fun updateTabColor(context: Context, tab: TabLayout.Tab?, selected: Boolean) {
        if (tab == null) {
            return
        }
        val customView = tab.customView
        val tvTab = customView?.findViewById<TextView>(R.id.tvTab)
        setTabTextColor(context, tvTab, selected)
    }

    fun setTabTextColor(context: Context, textView: TextView?, selected: Boolean) {
        if (selected) {
            textView?.setTextColor(ContextCompat.getColor(context, R.color.color_10F7C2))
        } else {
            textView?.setTextColor(ContextCompat.getColor(context, R.color.color_F3FFFC))
        }
    }
}
