/*
 * Fills a four-sided shape whose left edge slants: the top-left corner sits slantOffset to the
 * right, while the bottom-left corner stays at 0. The path is rebuilt in onSizeChanged, and onDraw
 * clips to it and fills it with paint.
 */
package com.lorrarel.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class ConstantsSlantedView @JvmOverloads constructor(context: Context, attrs: AttributeSet?= null, defStyleAttr :Int =0) : View(context, attrs, defStyleAttr) {
    private val paint = Paint().apply {
        isAntiAlias = true
    }

    private val path = Path()
    /**
     * This is 5dp in pixels, for example 10 at density 2, which puts the corners of a 100x40 view
     * at (10,0), (0,40), (100,40) and (100,0).
     */
    private var slantOffset :Float =5f * context.resources.displayMetrics.density   //自定义的值，形状倾斜度

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.parseColor("#00000000"))

        canvas.clipPath(path); // 倾斜形状
        canvas.drawPath(path, paint)

    }

    /**
     * The path depends on the view's size, so it is rebuilt here and stays empty until the first
     * size is known.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        path.reset()
        path.moveTo(slantOffset, 0f)
        path.lineTo(0f, h.toFloat())
        path.lineTo(w.toFloat(), h.toFloat())
        path.lineTo(w.toFloat(), 0f)
        path.close()


    }
}
