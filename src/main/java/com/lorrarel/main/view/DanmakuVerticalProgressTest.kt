/*
 * Draws a vertical progress bar as two rounded rectangles that share one Paint and one RectF. The
 * full-size track is drawn first, then a fill that is inset by border at the sides and rises from
 * the bottom to mProgress/max of the height. Both gradients are rebuilt on every draw. mProgress
 * has no setter that invalidates, so a new value shows only on the next draw.
 */
package com.lorrarel.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.lorrarel.main.R

/**
 * Vertical progress bar: a gradient track with a gradient fill rising from the bottom.
 */
class DanmakuVerticalProgressTest @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val mRectF = RectF()
    val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val border = context.dpToPx(2f)
    var mProgress = 35f
    val max = 100f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A corner radius of half the width makes both ends round; for example, a width of 20
        // gives a radius of 10.
        val h = width / 2f
        mRectF.set(0f, 0f, width.toFloat(), height.toFloat())
        val shaderBg = createGradient(
            width.toFloat(), height.toFloat(),
            resources.getColor(R.color.color_start_color),
            resources.getColor(R.color.color_end_color)
        )
        mPaint.shader = shaderBg
        canvas.drawRoundRect(mRectF, h, h, mPaint)
        val shaderFb = createGradient(
            width.toFloat(), height.toFloat(),
            resources.getColor(R.color.color_start_color2),
            resources.getColor(R.color.color_end_color2)
        )
        //left: Float, top: Float, right: Float, bottom: Float
        mRectF.set(border.toFloat(), height - height * (mProgress / max), width.toFloat() - border, height.toFloat())
        // With a height of 200 and mProgress 35, the fill's top is 200 - 70 = 130, so the fill
        // covers the bottom 70 px of the track.
        mPaint.shader = shaderFb
        canvas.drawRoundRect(mRectF, h, h, mPaint)
    }

    fun createGradient(
        width: Float, height: Float,
        startColor: Int,
        endColor: Int
    ): LinearGradient {
        return LinearGradient(
            0f, 0f,
            width, height,
            startColor, endColor,
            Shader.TileMode.CLAMP
        )
    }
}
