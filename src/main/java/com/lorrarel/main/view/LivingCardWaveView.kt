/*
 * Draws three white bars that grow and shrink in opposite phase, like an audio level meter.
 * scheduleFrame() starts a loop: every 10 ms frameTask runs updateTask, which moves the heights
 * forward, invalidates and posts itself again until stopAnimation() removes it. running records
 * whether the loop should be alive, so detaching pauses it and reattaching resumes it. onDraw
 * centres the bar group horizontally and each bar vertically.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.lorrarel.main.R

/**
 * 水平方向的音频波动动画
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class LivingCardWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Sizes are raw pixels: three 6-px bars with 6-px gaps span 3*6 + 2*6 = 30, which matches
     * viewWidth.
     */
    companion object {
        const val TAG = "VideoWaveView >> "
        const val BAR_COUNT = 3
        const val BAR_WIDTH = 6
        const val BAR_PADDING = 6

        /**
         * 动画更新频率
         */
        const val FRAME_DELAY_MS = 10L
    }

    /**
     * 波形图总宽度
     */
    private val viewWidth: Int = 30

    // 绘制波形的画笔
    private val paint: Paint = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.FILL
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 5f
        color = ContextCompat.getColor(context, R.color.white)
        pathEffect = CornerPathEffect(3.0f)
    }

    // 波形矩形的大小和位置
    private var barRect: Rect? = null

    // 一次函数控制的波动动画
    private var animStep: Int = 0
    private val maxStep: Int = 20
    private val stepSize: Int = 1
    val shortHeight: Int = 10
    /**
     * 10 + 20*1 = 30 is the height a bar reaches at the end of its swing, and also the
     * wrap-content height.
     */
    private val tallHeight: Int = shortHeight + maxStep * stepSize

    private var growing = true
    /**
     * Matches step 0: the outer bars are short and the middle bar is tall.
     */
    private val barHeights = mutableListOf(shortHeight, tallHeight, shortHeight)

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (barHeights.size < BAR_COUNT) {
            // 防止运行时抛出异常崩溃
            return
        } else {
            if (barHeights.last() == null) return
        }

        // Centres the group horizontally; e.g. width 50 gives left = 10, with bars starting at 10,
        // 22 and 34.
        val left: Int = (width - viewWidth) / 2

        for (index in 0 until BAR_COUNT) {
            val top: Int = (height - barHeights[index]) / 2
            // One Rect is reused for every bar and every frame instead of being allocated on each
            // draw.
            val rect = barRect
            if (rect != null) {
                rect.left = left + index * (BAR_WIDTH + BAR_PADDING)
                rect.top = top
                rect.right = left + (index * (BAR_WIDTH + BAR_PADDING)) + BAR_WIDTH
                rect.bottom = top + barHeights[index]
            } else {
                barRect = Rect(
                    left + index * (BAR_WIDTH + BAR_PADDING),
                    top,
                    left + (index * (BAR_WIDTH + BAR_PADDING)) + BAR_WIDTH,
                    top + barHeights[index]
                )
            }
            canvas.drawRect(barRect!!, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode: Int = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize: Int = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode: Int = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize: Int = MeasureSpec.getSize(heightMeasureSpec)

        // Only AT_MOST is replaced, with the natural 30 x 30 size; EXACTLY and UNSPECIFIED keep
        // the size the parent passed in.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            widthSize = viewWidth
            heightSize = tallHeight
        } else if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = viewWidth
        } else if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = tallHeight
        }

        setMeasuredDimension(widthSize, heightSize)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (running) scheduleFrame()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // stopAnimation() clears running, so its value is saved and restored to let
        // onAttachedToWindow restart the loop.
        val resume = running
        stopAnimation()
        running = resume
    }

    /**
     * 给下一帧发送通知
     */
    fun scheduleFrame() {
        running = true
        // Removing first keeps only one frame pending even when this is called repeatedly.
        removeCallbacks(frameTask)
        postDelayed(frameTask, FRAME_DELAY_MS)
    }

    /**
     * 更新动画帧
     */
    private val updateTask: () -> Unit = {
        advanceAnimation()
        invalidate()
        scheduleFrame()
    }

    /**
     * Must be declared after updateTask: properties initialise in order, and an earlier
     * declaration would receive it before it is set.
     */
    private val frameTask = TaskRunnable(updateTask)

    private var running = false

    /**
     * 更新一次图像高度的数据
     */
    fun advanceAnimation() {
        // Heights are written before the step moves, so an outer bar and the middle bar always add
        // up to 40: step 0 gives 10/30/10 and step 20 gives 30/10/30. The step climbs from 0 to 20
        // and then falls back, a full cycle of 40 frames, at least 400 ms at 10 ms per frame.
        barHeights[0] = shortHeight + animStep * stepSize
        barHeights[1] = tallHeight - animStep * stepSize
        barHeights[2] = shortHeight + animStep * stepSize
        if (growing) {
            animStep++
            if (animStep >= maxStep) {
                growing = false
            }
        } else {
            animStep--
            if (animStep <= 0) {
                growing = true
            }
        }
    }

    /**
     * 停止动画
     */
    fun stopAnimation() {
        running = false
        removeCallbacks(frameTask)
    }
}
