/*
 * Lets a single child scroll along the same axis as an enclosing ViewPager2 without the pager
 * stealing the drag. onInterceptTouchEvent calls handleTouchEvent before the default interception.
 * handleTouchEvent finds the nearest ViewPager2 ancestor, records the press point on ACTION_DOWN,
 * and on ACTION_MOVE compares the scaled displacement against touch slop to flip
 * requestDisallowInterceptTouchEvent on the parent. downX and downY carry state from DOWN to the
 * following MOVE events. Separately, a lazily built map caches findViewById results by id until
 * clearViewCache empties it.
 */
package com.lorrarel.main.view.banner.pager2banner

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

/**
 * 处理内部子view与外层ViewPager2之间的滑动冲突
 */
class NestedScrollableHost : FrameLayout {

    /**
     * Minimum drag in pixels, taken from ViewConfiguration by both constructors, that a scaled
     * delta must exceed before the intercept decision changes.
     */
    private var touchSlop = 0
    /**
     * Null until the first getCachedView call creates it, so clearViewCache before then does
     * nothing.
     */
    private var viewCache: HashMap<Int, View>? = null

    constructor(context: Context) : super(context) {
        val configuration = ViewConfiguration.get(getContext())
        this.touchSlop = configuration.scaledTouchSlop
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val configuration = ViewConfiguration.get(getContext())
        this.touchSlop = configuration.scaledTouchSlop
    }

    /**
     * 向上查找最近的ViewPager2祖先
     */
    private fun getParentViewPager(): ViewPager2? {
        // Starts at the direct parent and climbs while parents are Views, stopping at the first
        // ViewPager2; returns null if the chain ends without one.
        return (getParent() as? View).let {
            var view: View? = it
            while (view != null && view !is ViewPager2) {
                view = (view.getParent() as? View)
            }
            (view as? ViewPager2)
        }
    }

    fun canScroll(orientation: Int, delta: Float): Boolean {
        // Sign is inverted because a finger moving by +delta scrolls content the opposite way:
        // delta 12f gives direction -1, asking whether the child can scroll toward its start.
        val direction = -Math.signum(delta).toInt()

        // A missing child yields false; any orientation other than the two ViewPager2 constants
        // throws.
        return when (orientation) {
            ViewPager2.ORIENTATION_HORIZONTAL -> getChild()?.canScrollHorizontally(direction)
                ?: false
            ViewPager2.ORIENTATION_VERTICAL -> getChild()?.canScrollVertically(direction)
                ?: false
            else -> throw IllegalArgumentException()
        }
    }

    /**
     *  根据滑动方向决定是否允许父view拦截触摸事件
     */
    fun handleTouchEvent(event: MotionEvent) {

        // Without a ViewPager2 ancestor no intercept flag is touched.
        val value = getParentViewPager()
        if (value != null) {
            val parentViewPager = value
            val orientation = parentViewPager.getOrientation()

            // Early return if child can't scroll in same direction as parent
            if (!canScroll(orientation, -1f) && !canScroll(orientation, 1f)) {
                return
            }

            if (event.action == MotionEvent.ACTION_DOWN) {
                // Kept so each MOVE measures total displacement from the press point, not the step
                // since the previous event.
                downX = event.getX()
                downY = event.getY()
                // Claims the gesture up front: the parent may not intercept until a MOVE past the
                // slop decides otherwise.
                getParent().requestDisallowInterceptTouchEvent(true)
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                val dx = event.x - downX
                val dy = event.y - downY

                val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

                // movement along the pager's orientation is weighted by half
                val scaledDx = Math.abs(dx) * if (isVpHorizontal) 0.5f else 1f
                // Example with a horizontal pager: dx=40, dy=30 gives scaledDx=20, scaledDy=30, so
                // the vertical component dominates.
                val scaledDy = Math.abs(dy) * if (isVpHorizontal) 1f else 0.5f

                // Below the slop on both axes the earlier decision from DOWN or a previous MOVE
                // stays in force.
                if (scaledDx > touchSlop || scaledDy > touchSlop) {
                    // True when the dominant scaled axis is perpendicular to the pager; then the
                    // parent is allowed to intercept.
                    if (isVpHorizontal == (scaledDy > scaledDx)) {
                        getParent().requestDisallowInterceptTouchEvent(false)
                    } else {
                        // Along the pager's axis the child keeps the drag while it can still
                        // scroll that way; at its edge the parent gets it, so page swipes resume.
                        if (canScroll(
                                orientation,
                                if (isVpHorizontal) dx else dy
                            )
                        ) {
                            getParent().requestDisallowInterceptTouchEvent(true)
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Press coordinates from the last ACTION_DOWN, in this view's own coordinates, read by every
     * later MOVE.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * 拦截前先处理父view的拦截许可
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Updates the disallow flag first, which governs how ancestors treat the following events
        // of the gesture.
        handleTouchEvent(event)
        // Whether this view itself intercepts is left to FrameLayout's default.
        return super.onInterceptTouchEvent(event)
    }

    /**
     * Only the first child is consulted for scrollability; further children are ignored.
     */
    private fun getChild(): View? {
        return if (childCount>0) {
            getChildAt(0)
        } else {
            null
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * A cache hit returns the stored view; a miss searches this view's subtree with findViewById
     * and stores the result under resId.
     */
    fun getCachedView(resId: Int): View? {
        val cache = viewCache ?: hashMapOf<Int, View>().also { viewCache = it }
        val view = cache.get(resId)
        return if (view == null) {
            val findViewById = findViewById<View>(resId)
            cache[resId] = findViewById
            findViewById
        } else {
            view
        }
    }
}
