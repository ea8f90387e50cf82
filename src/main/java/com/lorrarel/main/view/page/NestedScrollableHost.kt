/*
 * Lets a scrollable child inside a ViewPager2 keep the gestures the pager would otherwise take. On
 * each intercept pass it finds the nearest ViewPager2 ancestor and records where the touch
 * started. On moves it weighs the drag direction and the child's remaining scroll room to forbid
 * or allow interception by the ancestors.
 */
package com.lorrarel.main.view.page

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

import kotlin.math.absoluteValue
import kotlin.math.sign

class NestedScrollableHost @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var touchSlop = 0
    private var startX = 0f
    private var startY = 0f

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    private val parentViewPager: ViewPager2?
        get() {
            var v = parent as? View
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as? ViewPager2
        }

    private val child: View?
        get() = if (childCount > 0) getChildAt(0) else null

    /**
     * Turns a drag delta into a scroll direction by flipping its sign: a rightward drag of delta
     * 30 checks direction -1, meaning whether the child can still scroll back toward its start.
     * Orientation 0 is horizontal and 1 is vertical; any other value throws.
     */
    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        val direction = -sign(delta).toInt()
        return when (orientation) {
            0 -> child?.canScrollHorizontally(direction) ?: false
            1 -> child?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private fun handleInterceptTouchEvent(ev: MotionEvent) {
        val orientation = parentViewPager?.orientation ?: return

        // 子视图在两个方向上都无法滚动时，不干预父容器的拦截
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) return

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                // Interception is blocked from the first touch, before the direction is known, so
                // the pager cannot take the gesture while it is still inside the slop.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - startX
                val dy = ev.y - startY
                val isHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

                // The axis along the pager is halved, so a drag must clearly follow the pager's
                // axis to count as one: on a horizontal pager, dx 30 and dy 20 give 15 against 20,
                // which counts as vertical.
                val scaledDx = dx.absoluteValue * if (isHorizontal) .5f else 1f
                val scaledDy = dy.absoluteValue * if (isHorizontal) 1f else .5f

                if (scaledDx > touchSlop || scaledDy > touchSlop) {
                    if (isHorizontal == (scaledDy > scaledDx)) {
                        // 手势方向与 ViewPager2 方向垂直，交给父容器处理
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        // 手势与 ViewPager2 同向：子视图还能滚动时才阻止父容器拦截
                        if (canChildScroll(orientation, if (isHorizontal) dx else dy)) {
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
            else -> {}
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleInterceptTouchEvent(e)
        // The host only changes its ancestors' permission and keeps FrameLayout's own intercept
        // result.
        return super.onInterceptTouchEvent(e)
    }

}
