/*
 * A view that clears a 10-pixel-wide strip on its left edge, bounded by a path with a small
 * left-pointing notch. The path runs through (2,0), (0,h/2), (2,h), (w,h) and (w,0). onSizeChanged
 * rebuilds the path, so onDraw always clips to the current size. The view also offers a lazily
 * created id-to-view cache.
 */
package com.lorrarel.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View

class TriangleFlowerClippedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var mViewCache: HashMap<Int, View?>? = null

    private val mClipPath = Path()

    private val mClipPaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.clipPath(mClipPath)

        // The CLEAR xfermode turns pixels inside the clip, from x 0 to 10, transparent instead of
        // painting a colour.
        canvas.drawRect(0f, 0f, 10f, height.toFloat(), mClipPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mClipPath.run {
            reset()
            moveTo(2f, 0f)
            lineTo(0f, h / 2f)
            lineTo(2f, h.toFloat())
            lineTo(w.toFloat(), h.toFloat())
            lineTo(w.toFloat(), 0f)
            close()
        }
    }

    fun clearCache() {
        mViewCache?.clear()
    }

    /**
     * The map is created on first lookup. A null result is stored too, but the elvis check treats
     * it as a miss, so absent ids are looked up again on every call.
     */
    fun findCachedView(viewId: Int): View? {
        if (mViewCache == null) {
            mViewCache = HashMap()
        }
        return mViewCache!![viewId] ?: run {
            val newView = findViewById<View>(viewId)
            mViewCache!![viewId] = newView
            newView
        }
    }
}
