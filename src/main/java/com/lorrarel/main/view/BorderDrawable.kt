/*
 * Draws only a rounded-rectangle outline of a fixed color, width and corner radius inside the
 * drawable's bounds; alpha and color filter go to the same stroke paint.
 */
package com.lorrarel.main.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * 支持边框内部圆角矩形的Drawable
 */
class BorderDrawable(
    val borderColor: Int,
    val borderWidth: Float,
    val cornerRadius: Float
) : Drawable() {

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = borderColor
        strokeWidth = borderWidth
    }

    private val strokeBounds = RectF()

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        // A stroke is centered on its path, so insetting by half the width keeps the whole border
        // inside the bounds; e.g. width 4 on bounds 0..100 places the path at 2..98.
        strokeBounds.set(
            bounds.left + borderPaint.strokeWidth / 2,
            bounds.top + borderPaint.strokeWidth / 2,
            bounds.right - borderPaint.strokeWidth / 2,
            bounds.bottom - borderPaint.strokeWidth / 2
        )
        canvas.drawRoundRect(strokeBounds, cornerRadius, cornerRadius, borderPaint)
    }

    override fun setAlpha(alpha: Int) {
        borderPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        borderPaint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = android.graphics.PixelFormat.TRANSLUCENT
}
