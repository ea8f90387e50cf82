/*
 * Draws three dots in a row over the text view's content and lights one at a time, every 250 ms.
 * One Runnable advances step, redraws and re-posts itself through startLoading, so the loop runs
 * until stopLoading removes it. Detaching from the window calls stopLoading.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.lorrarel.main.R

/**
 * 加载中动画
 */
class NetworkTopicLoadingView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyles: Int = 0
) : AppCompatTextView(context, attributeSet, defStyles) {

    private var step = 0
    private var padding = context.dpIntToPx(6)
    private val paint by lazy {
        Paint()
    }

    private var radius = context.dpIntToPx(3)

    // 同一个 Runnable 实例，removeCallbacks 才能移除已投递的任务
    private val runnable = Runnable {
        // step only grows, and onDraw takes it modulo 3, so the lit dot goes 0, 1, 2, 0 on
        // successive ticks.
        step++
        invalidate()
        startLoading()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopLoading()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.style = Paint.Style.FILL
        repeat(3){
            paint.color = if (it == step % 3) {
                ContextCompat.getColor(context, R.color.color_ff567b)
            } else {
                ContextCompat.getColor(context, R.color.color_33ff567b)
            }
            // Dot i starts at i * (radius + padding) px; with radius 9 and padding 18 the dots
            // span 0–18, 27–45 and 54–72.
            val left = (radius * it) + (padding * it).toFloat()
            val oval = RectF(left, 0f, left + (radius * 2), (radius * 2).toFloat())
            canvas.drawArc(oval, 0f, 360f, false, paint)
        }
    }

    fun startLoading() {
        // Removing first keeps at most one tick pending, so repeated startLoading calls do not
        // speed up the cycle.
        removeCallbacks(runnable)
        postDelayed(runnable, 250)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun stopLoading() {
        removeCallbacks(runnable)
    }
}
