/*
 * A draggable floating ConstraintLayout that follows the finger and snaps to the left or right
 * edge on release, treating a short, still touch as a click. dispatchTouchEvent stops ancestors
 * from intercepting. onInterceptTouchEvent takes the gesture from children once it moves past the
 * touch slop. onTouchEvent then moves the view through translationX/Y, adding the finger's raw
 * offset since the press to the resting translation kept in lastX/lastY.
 */
package com.lorrarel.main.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import session.GlobalState

open class ControlConstraintDragLayout : ConstraintLayout {

    //记录按下时候的坐标
    var downX = 0f
    var downY = 0f
    var mDownX = 0f
    var mDownY = 0f
    var minTouchSlop = 0

    //记录拖动过程中的xy坐标
    var lastX: Float = left.toFloat()
    var lastY: Float = 0f
    var rawY: Int = 0
    var screenHeight: Int = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }


    private fun init(context: Context) {
        //获取最小滑动像素，超过这个像素点的距离才会进入ACTION_MOVE事件
        minTouchSlop = context.dpToPx(8f)
        val viewConfiguration = ViewConfiguration.get(context);
        minTouchSlop = viewConfiguration.scaledTouchSlop
    }

    /**
     * 滑动类动画
     */
    private fun startTranslationAnimator(vararg values: Float) {
        val objectAnimator = ObjectAnimator.ofFloat(
            this, "translationX",
            translationX, values[0]
        )
        objectAnimator.duration = 200
        objectAnimator.repeatCount = 0
        objectAnimator.start()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    //处理拦截的时候，移动一定的距离继续处理事件
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        var isDrgging = false
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = ev.x
                mDownY = ev.y
                // Raw coordinates are stored here too because, when interception starts on a move,
                // onTouchEvent never sees this ACTION_DOWN and relies on these values.
                downX = ev.rawX
                downY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val dx: Float = ev.x - mDownX
                val dy: Float = ev.y - mDownY
                // Returning true redirects the rest of the gesture to onTouchEvent, and the child
                // that had it receives ACTION_CANCEL.
                isDrgging = Math.abs(dx) > minTouchSlop || Math.abs(dy) > minTouchSlop
            }
            MotionEvent.ACTION_UP -> {

            }
        }
        return isDrgging
    }

    /**
     * 悬浮球所在地位置，进行相应移动。
     * getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标。
     * 随手指移动的坐标 = 手指坐标 + 初始化时候的坐标
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    // Example: resting at lastX = -300 with the finger 50 px right of the press
                    // gives newX = -250.
                    var newX = event.rawX - downX + lastX
                    // translationX may not go above the short side minus the view width. The inner
                    // check also drops steps where x is negative and the finger has moved left, or
                    // translationX is at or above zero and the finger has moved right.
                    if (newX <= GlobalState.getShortSide(context) - width) {
                        //刚显示的时候左右拖动显示是乱的
                        if (!(x < 0 && event.rawX - downX < 0) && (!(translationX >= 0 && event.rawX - downX > 0))
                        ) {
                            translationX = newX
                        }
                    }
                    // rawY - y is the view's current screen top, so minY is the translationY that
                    // would put that top 240 px below the screen top, and maxY keeps the bottom
                    // within the long side.
                    var newY = event.rawY - downY + lastY

                    //只能在落款的下方
                    val minY = event.y - event.rawY + translationY + 240
                    val maxY = GlobalState.getLongSide(context).toFloat() - measuredHeight.toFloat()
                    if (newY in minY..maxY) {
                        if (!(y < 0 && event.rawY - downY < 0) && (!(translationY >= 0 && event.rawY - downY > 0))
                        ) {
                            translationY = newY
                        }

                    }

                }
                MotionEvent.ACTION_UP -> {
                    var configuration = ViewConfiguration.get(context);
                    val touchSlop = configuration.scaledTouchSlop;
                    // A tap needs both raw offsets under the slop and a press no longer than the
                    // tap timeout; it clicks and skips snapping.
                    if (Math.abs(event.rawX - downX) < touchSlop &&
                        Math.abs(event.rawY - downY) < touchSlop && event.eventTime - event.downTime <= ViewConfiguration.getTapTimeout()
                    ) {
                        performClick()
                        return true
                    }

                    // Snaps by release point: the right half returns translationX to 0, the
                    // laid-out position, and the left half uses -left, putting x at the parent's
                    // left edge. lastX takes the target at once, before the 200 ms animation ends.
                    if (event.rawX > GlobalState.getShortSide(context) / 2) {
                        //靠右吸附
                        startTranslationAnimator(0f)
                        lastX = 0f

                    } else {
                        //靠左吸附
                        startTranslationAnimator(-left.toFloat())
                        lastX = -left.toFloat()

                    }
                    lastY = translationY
                }
                else -> {}
            }
        }
        return true
    }
}
