/*
 * Draws a horizontal bar as three filled rounded rectangles stacked from the left edge: the
 * full-width background, then secondary progress, then primary progress on top. Each progress is a
 * fraction of the bounds width. Every setter or bounds change recomputes one shared corner radius
 * from the bounds height and the larger progress before redrawing. Alpha and color filter go to
 * all three paints together.
 */
package com.lorrarel.main.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class RoundedProgressDrawable(
    private val backgroundColor: Int,
    private val progressColor: Int,
    private val secondaryProgressColor: Int
) : Drawable() {

    private val progressPaint: Paint
    private val secondaryPaint: Paint
    private val backgroundPaint: Paint
    /**
     * Both progresses start at 0, so the radius is 0 and the background draws with square corners
     * until a progress is set.
     */
    private var progress: Float = 0f
    private var secondaryProgress: Float = 0f
    private var cornerRadius: Float = 0f

    init {
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        progressPaint.style = Paint.Style.FILL
        progressPaint.color = progressColor

        secondaryPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        secondaryPaint.style = Paint.Style.FILL
        secondaryPaint.color = secondaryProgressColor

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = backgroundColor
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        updateCornerRadius()
        invalidateSelf()
    }

    fun setSecondaryProgress(secondaryProgress: Float) {
        this.secondaryProgress = secondaryProgress
        updateCornerRadius()
        invalidateSelf()
    }

    private fun updateCornerRadius() {
        // Radius scales with the larger progress. With height 40 and progresses 0.5 and 0.25, the
        // radius is 40 / 2 * 0.5 = 10. It reads bounds when a progress or the bounds are set.
        cornerRadius = bounds.height() / 2f * Math.max(progress, secondaryProgress)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updateCornerRadius()
    }

    override fun draw(canvas: Canvas) {
        // Shapes start at the canvas origin. Only the width and height of the bounds are used, not
        // their offset.
        val bounds: Rect = getBounds()
        val width = bounds.width().toFloat()
        val height = bounds.height().toFloat()

        // Draw background
        canvas.drawRoundRect(0f, 0f, width, height, cornerRadius, cornerRadius, backgroundPaint)

        // Draw secondary progress
        canvas.drawRoundRect(0f, 0f, width, height, cornerRadius, cornerRadius, backgroundPaint)
        // With width 200 and secondary progress 0.4, this bar spans 0 to 80. The primary bar below
        // is drawn the same way, over it.
        canvas.drawRoundRect(0f, 0f, width * secondaryProgress, height, cornerRadius, cornerRadius, secondaryPaint)

        // Draw primary progress
        canvas.drawRoundRect(0f, 0f, width * progress, height, cornerRadius, cornerRadius, progressPaint)
    }

    override fun setAlpha(alpha: Int) {
        // Changing alpha does not call invalidateSelf, so the new value shows on the next redraw.
        progressPaint.alpha = alpha
        secondaryPaint.alpha = alpha
        backgroundPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        progressPaint.colorFilter = colorFilter
        secondaryPaint.colorFilter = colorFilter
        backgroundPaint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

}
