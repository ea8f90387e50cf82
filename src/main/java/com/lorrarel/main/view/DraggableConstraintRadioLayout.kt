/*
 * Makes a ConstraintLayout draggable inside its parent and snaps it horizontally on release.
 * onInterceptTouchEvent records the grab point in this view's own coordinates and, on the first
 * down, the parent's size. It then takes over the gesture once a move passes the touch slop.
 * onTouchEvent then moves the view by setting x and y, clamped to the parent. On up it either
 * performs a click or animates translationX toward one side.
 */
package com.lorrarel.main.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.common.util.LogUtil
import session.AppContext
import kotlin.math.abs

class DraggableConstraintRadioLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    private val TAG = "DraggableConstraintRadioLayout"
    private var mDownX = 0f
    private var mDownY = 0f

    private var mRootMeasuredHeight = 0
    private var mRootMeasuredWidth = 0
    private var mHasMeasuredParent = false

    private var minTouchSlop = 0
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f

    init {
        minTouchSlop = context.dpToPx(8f)
        lastX = left.toFloat()

        val viewConfiguration = ViewConfiguration.get(context)
        minTouchSlop = viewConfiguration.scaledTouchSlop
    }

    /**
     * Animates translationX from its current value to the target over 200 ms; a translationX of 0
     * puts the view back at its laid-out left.
     */
    private fun startTranslationAnimator(mTargetXViewValue: Float ) {
        val animator = ObjectAnimator.ofFloat(this, "translationX",translationX ,mTargetXViewValue)
        animator.duration = 200
        animator.repeatCount = 0
        animator.start()
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                LogUtil.logWarnWithTag(TAG, "onInterceptTouchEvent ACTION_DOWN")
                mDownX = event.x
                mDownY = event.y
                //在滚动前我们先获得父容器的width、height（不包含MARGIN值）
                if (!mHasMeasuredParent) {
                    (this.parent as ViewGroup).apply {
                        // Cached only on the first down, so later changes to the parent's size are
                        // not picked up.
                        mRootMeasuredHeight = measuredHeight
                        mRootMeasuredWidth = measuredWidth
                    }
                    mHasMeasuredParent = true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                LogUtil.logWarnWithTag(TAG, "onInterceptTouchEvent ACTION_MOVE")
                val deltaX = event.x - mDownX
                val deltaY = event.y - mDownY
                // Returning true takes the rest of the gesture away from child views, so later
                // events go to onTouchEvent here.
                return Math.abs(deltaX) > minTouchSlop || Math.abs(deltaY) > minTouchSlop
            }
            MotionEvent.ACTION_UP -> {
                LogUtil.logWarnWithTag(TAG, "onInterceptTouchEvent ACTION_UP")
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                LogUtil.logWarnWithTag(TAG, "onTouchEvent ACTION_DOWN")
                // downX and downY are raw screen coordinates. They are set only when the down
                // event itself reaches onTouchEvent and are used only for the click test on up.
                downX = event.rawX
                downY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                LogUtil.logWarnWithTag(TAG, "onTouchEvent ACTION_MOVE")
                if (mDownX >= 0 && mDownY >= 0 && mDownX <= mRootMeasuredWidth && mDownY <= mRootMeasuredHeight) {//触摸点一定要在父容器内部
                    // The view is moved so the finger stays at the same local point, so each delta
                    // is measured against the original grab point rather than against the previous
                    // move.
                    val deltaX = event.x - mDownX
                    val deltaY = event.y - mDownY
                    var moveX = x + deltaX
                    var moveY = y + deltaY
                    //父容器不包含自身 大小
                    val rightEdgeX = (mRootMeasuredWidth - width).toFloat()
                    val bottomEdgeY = (mRootMeasuredHeight - height).toFloat()
                    if (moveX < 0) {
                        moveX = 0f
                    } else if (moveX > rightEdgeX) {
                        moveX = rightEdgeX                    }
                    if (moveY < 0) {
                        moveY = 0f
                    } else if (moveY > bottomEdgeY) {
                        moveY = bottomEdgeY
                    }
                    x = moveX
                    y = moveY
                }
            }
            MotionEvent.ACTION_UP -> {
                LogUtil.logWarnWithTag(TAG, "onTouchEvent ACTION_UP")
                val viewConfiguration = ViewConfiguration.get(context)
                val touchSlop = viewConfiguration.scaledTouchSlop
                // a short tap without noticeable movement counts as a click
                if (abs(event.rawX - downX) < touchSlop && abs(event.rawY - downY) < touchSlop  &&
                    (event.eventTime - event.downTime <= ViewConfiguration.getTapTimeout())) {
                    LogUtil.logWarnWithTag(TAG, "onTouchEvent performClick")
                    performClick()
                    // Returning here skips both the snap animation and the call to super.
                    return true
                }
                // A release on the right half of the screen's short side animates back to the
                // laid-out position. Otherwise a translationX of -left puts the view at x 0; for
                // example, a left of 880 gives -880.
                val screenWidth = AppContext.getShortSide(context)
                if (event.rawX > screenWidth / 2) {
                    startTranslationAnimator(0f)
                } else {
                    startTranslationAnimator(-(left.toFloat()))
                }
            }
        }

        // Returning true for every action keeps the events coming to this view even when it is not
        // clickable.
        super.onTouchEvent(event)
        return true
    }
}
