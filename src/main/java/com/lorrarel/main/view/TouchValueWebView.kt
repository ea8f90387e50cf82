/*
 * A WebView that takes touch gestures away from the nearest scrolling ancestor, such as a
 * ViewPager, list or scroll view, so the page can scroll first. It hands horizontal swipes back
 * once the page's own scrolling hits its edge. onTouchEvent sets the disallow flag on ACTION_DOWN,
 * and onOverScrolled clears it when horizontal scrolling is clamped. Both use
 * findViewParentIfNeeds to find which parent to tell.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.GridView
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import androidx.viewpager.widget.ViewPager

class TouchValueWebView : WebView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Walks up the parent chain recursively and returns the first ancestor of one of the listed
     * scrolling types. If it reaches a parent that is not a View, such as the window root, it
     * returns that parent. It returns null only when a view in the chain has no parent.
     */
    private fun findViewParentIfNeeds(v: View): ViewParent? {

        val viewParent = v.parent ?: return null
        return if (viewParent is ViewPager || viewParent is AbsListView || viewParent is ScrollView || viewParent is HorizontalScrollView || viewParent is GridView) {
            viewParent
        } else if (viewParent is View) {
            findViewParentIfNeeds(viewParent)
        } else {
            viewParent
        }
    }

    override fun onOverScrolled(
        scrollX: Int,
        scrollY: Int,
        clampedX: Boolean,
        clampedY: Boolean
    ) {
        // clampedX means the horizontal scroll could not move past the content edge, so the
        // ancestor is allowed to intercept again and can take the rest of the swipe.
        if (clampedX) {
            val viewParent = findViewParentIfNeeds(this)
            viewParent?.requestDisallowInterceptTouchEvent(false)
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }
    
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the first event of a gesture claims the touch stream; later moves keep the flag
        // until onOverScrolled releases it.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val viewParent = findViewParentIfNeeds(this)
            viewParent?.requestDisallowInterceptTouchEvent(true)
        }
        return super.onTouchEvent(event)
    }

}
