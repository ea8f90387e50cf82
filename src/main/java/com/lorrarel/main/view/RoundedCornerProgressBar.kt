/*
 * Draws a progress bar as a rounded background with the progress fill clipped to that same rounded
 * shape, replacing ProgressBar's own drawing because super.onDraw is never called. Radius and both
 * colors come from styled attributes, falling back to 10px, light gray and blue.
 */
package com.lorrarel.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ProgressBar
import com.lorrarel.main.R

class RoundedCornerProgressBar(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs) {

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.BLUE
    }

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.LTGRAY
    }

    private var cornerRadius: Float = 10f

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornerProgressBar)
        // 属性下标: 0 圆角半径, 1 背景色, 2 进度色
        cornerRadius = typedArray.getDimension(0, cornerRadius)
        progressPaint.color = typedArray.getColor(2, progressPaint.color)
        backgroundPaint.color = typedArray.getColor(1, backgroundPaint.color)
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        val width = width.toFloat()
        val height = height.toFloat()
        // The Float width keeps the ratio fractional: width 200, progress 30, max 100 gives a 60px
        // fill.
        val progressWidth = width * progress / max
        val secondaryProgressWidth = width * secondaryProgress / max


        val path = Path().apply {
            addRoundRect(0f, 0f, width, height, cornerRadius, cornerRadius, Path.Direction.CW)
        }

        canvas.drawPath(path, backgroundPaint)

        // Clipping keeps the progress fill inside the rounded outline of the background.
        canvas.clipPath(path)

        canvas.drawRoundRect(0f, 0f, progressWidth, height, cornerRadius, cornerRadius, progressPaint)
    }
}
