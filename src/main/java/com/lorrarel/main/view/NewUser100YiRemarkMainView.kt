/*
 * An image view the user drags around the screen, snapping to the left or right edge on release
 * and treating a touch that barely moved as a click. The raw pointer position at ACTION_DOWN and
 * the translation kept from the last release are shared fields. Each ACTION_MOVE adds the
 * pointer's travel since down to that stored translation. ACTION_UP animates translationX to an
 * edge and saves the new base for the next gesture.
 */
package com.lorrarel.main.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatImageView
import com.lorrarel.main.common.util.LogUtil
import session.AppContext
import kotlin.jvm.JvmOverloads

class NewUser100YiRemarkMainView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {
    var downX = 0f
    var downY = 0f
    /**
     * Base translation for the next drag, updated on every ACTION_UP; pointer travel since down is
     * added to it.
     */
    var lastX = 0f
    var lastY = 0f
    /**
     * Animates translationX from its current value to target once, over 200 ms.
     */
    private fun startTranslationAnimator(target: Float) {
        val view_translationX_Animator = ObjectAnimator.ofFloat(this, "translationX", this.translationX, target.toFloat())
        view_translationX_Animator.duration = 200
        view_translationX_Animator.repeatCount = 0
        view_translationX_Animator.start()
    }
    init {
        lastX = getLeft().toFloat()
        lastY = getTop().toFloat()
    }



    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Keeps ancestors from intercepting, so a scrolling parent can't take over the drag
        // mid-gesture.
        getParent().requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }



    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    LogUtil.logVerboseWithTag("DraggableView", "ACTION_DOWN rawX=" + event.rawX + " rawY=" + event.rawY)
                    downX = event.rawX
                    downY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    LogUtil.logVerboseWithTag("DraggableView", "ACTION_MOVE rawX=" + event.rawX + " rawY=" + event.rawY)
                    // For example, lastX -100 with down at rawX 300 and the pointer now at 350
                    // gives x = -50.
                    val x = event.rawX - downX + lastX
                    if (x <= AppContext.getShortSide(context) - width) {
                        // The nested checks block moving further left while x is already negative,
                        // and moving right while translationX is already non-negative.
                        if (!(getX() < 0) || !(event.rawX - downX < 0)) {
                            if (!(translationX >= 0) || !(event.rawX - downX > 0)) {
                                setTranslationX(x)
                            }
                        }
                    }
                    val y = event.rawY - downY + lastY
                    // The lower Y bound combines the touch's local and raw Y, the current
                    // translation and a fixed 240; the upper bound is the long screen side minus
                    // the view's height.
                    val offsetHeight: Float = (event.getY() - event.getRawY() + getTranslationY() + 240).toFloat()
                    val maxHeight: Float = AppContext.getLongSide(context).toFloat() - measuredHeight
                    if (y >= offsetHeight && y <= maxHeight) {
                        if (!(getY() < 0) || !(event.rawY - downY < 0)) {
                            if (!(translationY >= 0) || !(event.rawY - downY > 0)) {
                                setTranslationY(y)
                            }
                        }
                    }
                    LogUtil.logVerboseWithTag("DraggableView", "ACTION_MOVE downX=" + downX + " downY=" + downY)

                }

                MotionEvent.ACTION_UP -> {
                    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
                    // Counts as a click only if the pointer moved less than the touch slop on both
                    // axes since down.
                    if (Math.abs(event.rawX - downX) < touchSlop && Math.abs(event.rawY - downY) < touchSlop) {
                        performClick()
                    }
                    LogUtil.logVerboseWithTag("DraggableView", "ACTION_UP rawX=" + event.rawX + " rawY=" + event.rawY)
                    // Snap to the nearer horizontal edge of the screen
                    if (event.rawX > AppContext.getShortSide(context)/ 2) {
                        // In the right half the translation returns to 0; otherwise -left puts the
                        // view's left edge at the parent's x = 0.
                        startTranslationAnimator(0f)
                        lastX = 0F
                    } else {
                        startTranslationAnimator((-left).toFloat())
                        lastX = (-left).toFloat()
                    }
                    // Y stays where it was dragged and becomes the base for the next gesture.
                    lastY = getTranslationY()
                }
            }
        }
        // Consuming every event keeps the whole gesture coming to this view.
        return true
    }



}
