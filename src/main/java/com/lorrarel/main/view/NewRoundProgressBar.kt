/*
 * Draws a horizontal progress bar: a rounded track, then a rounded gradient bar over it. Styled
 * attributes supply corner radius, start offset, colors, max and initial progress, and
 * setNewProgress and setMax change these and redraw. When progress is above 0, the bar's width is
 * width * progress / max, and short bars get a smaller corner radius.
 */
package com.lorrarel.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.lorrarel.main.R

class NewRoundProgressBar @JvmOverloads constructor( context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0 ) : View(context, attrs, defStyleAttr) {
    private var progress: Int = 0
    private var maxProgress: Int = 100

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clipPath = Path()
    private val bounds = RectF()

    private var cornerRadius: Float = 0f // 用于所有圆角
    private var startX: Float = 0f

    @ColorInt private var startColor: Int = Color.parseColor("#FF6B6B")
    @ColorInt private var endColor: Int = Color.parseColor("#4ECDC4")
    @ColorInt private var trackColor: Int = Color.parseColor("#33000000")

    private var progressGradient: LinearGradient? = null

    init {
        // 从attrs中获取自定义属性
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NewRoundProgressBar)
        cornerRadius = typedArray.getDimension(5, 0f)
        startX = typedArray.getDimension(1, 0f)
        startColor = typedArray.getColor(6, startColor)
        endColor = typedArray.getColor(2, endColor)
        trackColor = typedArray.getColor(0, trackColor)
        maxProgress = typedArray.getInt(3, 100)
        setProgress(typedArray.getInt(4, 0))
        typedArray.recycle()

        trackPaint.style = Paint.Style.FILL
        progressPaint.style = Paint.Style.FILL
    }

    private fun setProgress(value: Int) {
        // Out-of-range values are clamped: with max 100, 150 becomes 100 and -5 becomes 0.
        progress = value.coerceIn(0, maxProgress)
        invalidate()
    }

    fun setNewProgress(value: Int) {
        setProgress(value)
    }

    fun setMax(max: Int) {
        // A max of 0 or less becomes 1, keeping onDraw's division away from zero.
        maxProgress = if (max > 0) max else 1
        invalidate()
    }

    fun setGradientColors(@ColorInt start: Int, @ColorInt end: Int) {
        startColor = start
        endColor = end
        // Before layout the width is 0, but onSizeChanged rebuilds the gradient from these stored
        // colors across the real width.
        progressGradient = LinearGradient(
            0f, 0f, width.toFloat(), 0f,
            startColor, endColor, Shader.TileMode.CLAMP
        )
        progressPaint.shader = progressGradient
        invalidate()
    }

    private fun clampCornerRadius(progressWidth: Float): Float {
        // 如果进度条长度 < 2 * 圆角半径，动态调整圆角半径
        return if (progressWidth < 2 * cornerRadius) progressWidth / 2 else cornerRadius
    }

    private fun drawRoundRect(canvas: Canvas, left: Float, right: Float, color: Int, radius: Float) {
        clipPath.reset()
        bounds.set(left, left, right - left, height - left)
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW)

        trackPaint.color = color
        // Only the track color selects trackPaint. Every other color draws with progressPaint and
        // its gradient shader, so the color argument picks the paint rather than tinting the bar.
        canvas.drawPath(clipPath, if (color == trackColor) trackPaint else progressPaint)
    }

    override fun onDraw(canvas: Canvas) {
        // 轨道背景
        drawRoundRect(canvas, 0f, width.toFloat(), trackColor, cornerRadius)
        // 渐变进度区域
        if (progress > 0) {
            // With width 200, progress 30 and max 100 the bar is 60 px wide.
            val progressWidth = (width * progress / maxProgress.toFloat()).coerceAtLeast(0f)
            val animatedCornerRadius = clampCornerRadius(progressWidth) // 动态调整圆角
            drawRoundRect(canvas, startX, progressWidth, startColor, animatedCornerRadius)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        progressGradient = LinearGradient(
            0f, 0f, width.toFloat(), 0f,
            startColor, endColor, Shader.TileMode.CLAMP
        )
        progressPaint.setShader(progressGradient)
    }
}
