/*
 * Turns item change animations on or off for the RecyclerView that a ViewPager2 holds as a child.
 */
@file:JvmName("ViewPagerUtilKt")

package ui.pager

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager2.widget.ViewPager2

internal fun setChangeAnimationsEnabled(pager: ViewPager2?, enabled: Boolean) {
    if (pager == null) {
        return
    }
    try {
        val count = pager.childCount
        for (i in 0 until count) {
            val child = pager.getChildAt(i)
            // Only the first RecyclerView child is changed; any failure, including an animator
            // that is not a SimpleItemAnimator, is swallowed.
            if (child != null && child is RecyclerView) {
                val itemAnimator = child.itemAnimator
                if (itemAnimator != null) {
                    (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = enabled
                }
                break
            }
        }
    } catch (ignored: Throwable) {
        // no-op
    }
}
