/*
 * A floating frame that the user can drag around the screen, where a short, slow touch counts as a
 * tap. onFinishInflate places it towards the bottom-right corner. onTouchEvent moves the view by
 * the finger's offset from the press point on each move, refuses moves that would reach a screen
 * edge, and samples velocity with a VelocityTracker. On release it either calls onUserReturnClick
 * or treats the gesture as a drag. The tracker is created lazily for each gesture and recycled on
 * release or detach.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.widget.FrameLayout

import com.lorrarel.main.common.util.LogUtil
import kotlin.math.abs

/**
 * 用户回归
 */
class SlideDiscoveryUserReturnFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var velocityTracker: VelocityTracker? = null
    private var velocityX = 0
    private var velocityY = 0
    private var downTime = 0L
    private var downX = 0
    private var downY = 0
    private val screenWidth by lazy { context.resources.displayMetrics.widthPixels }
    private val screenHeight by lazy { context.resources.displayMetrics.heightPixels }
    var onUserReturnClick: (()->Unit)? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Frees the tracker if the view leaves the window in the middle of a gesture, before any
        // ACTION_UP has recycled it.
        velocityTracker?.recycle()
        velocityTracker = null
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Sets the top-left corner 160dp above the screen bottom and 85dp in from the right edge,
        // less the measured size.
        y  = (screenHeight - measuredHeight - dp2px(context, 160f)).toFloat()
        x = (screenWidth - measuredWidth - dp2px(context, 85f)).toFloat()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Obtained lazily because ACTION_UP recycles and nulls it, so each new gesture gets a
        // fresh tracker.
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
        velocityTracker?.addMovement(event)
        val x = event?.x?.toInt() ?: 0
        val y = event?.y?.toInt() ?: 0
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                downX = event.x.toInt()
                downY = event.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                // Event coordinates are relative to the view, so the offset from the press point
                // is the drag step; a press at x=40 reported at x=55 shifts the view by 15px.
                val translationX = (x - downX).toFloat()
                val translationY = (y - downY).toFloat()
                // 超出屏幕范围时不再移动
                if (this.x + translationX <= 0 || this.x + translationX >= screenWidth - measuredWidth ||
                    this.y + translationY <= 0 || this.y + translationY >= screenHeight - measuredHeight) {
                    // The view stays put once the new position would reach or pass an edge; for
                    // example, x=5 with a step of -10 gives -5, which is at most 0.
                    return false
                }
                this.x = this.x + translationX
                this.y = this.y + translationY
                // A unit of 500 gives pixels per half second, which is the scale the 50 threshold
                // on release is measured in.
                velocityTracker?.computeCurrentVelocity(500)
                velocityX = velocityTracker?.xVelocity?.toInt() ?: 0
                velocityY = velocityTracker?.yVelocity?.toInt() ?: 0
            }
            MotionEvent.ACTION_UP -> {
                LogUtil.logDebugWithTag("SlideDiscoveryUserReturnFrameLayout >> ", "trackerX : $velocityX , trackerY : $velocityY")
                // 速度小且按下时间短视为点击
                if (abs(velocityX) < 50 && abs(velocityY) < 50 && System.currentTimeMillis() - downTime < 500) {
                    LogUtil.logDebugWithTag("SlideDiscoveryUserReturnFrameLayout >> ", "onclick")
                    onUserReturnClick?.invoke()
                } else {
                    LogUtil.logDebugWithTag("SlideDiscoveryUserReturnFrameLayout >> ", "move")
                }
                // Cleared so the next gesture's click test never sees this gesture's speed.
                velocityX = 0
                velocityY = 0
                velocityTracker?.recycle()
                velocityTracker = null
            }
        }
        return true
    }
}
