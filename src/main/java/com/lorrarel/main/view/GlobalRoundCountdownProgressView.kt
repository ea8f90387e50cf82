/*
 * Draws a circular progress ring as one stroked arc. The arc starts at the top and sweeps
 * clockwise in proportion to a progress value on a 0–100 scale. The init block reads the color,
 * stroke width and initial progress from XML attributes and falls back to the field defaults.
 * updateProgress stores a new value and invalidates, so onDraw rebuilds the arc. A lazily created
 * id-to-view map remembers findViewById results until it is cleared.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.lorrarel.main.R

class GlobalRoundCountdownProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    var progressColor: Int = ContextCompat.getColor(context, R.color.color_ffb700)
    var progressWidth: Int = 10
    var progress: Int = 0

    val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.GlobalRoundCountdownProgressView)
        progressColor = array.getColor(R.styleable.GlobalRoundCountdownProgressView_progressColor, progressColor)
        progressWidth = array.getDimensionPixelSize(R.styleable.GlobalRoundCountdownProgressView_progressWidth, progressWidth)
        progress = array.getInteger(R.styleable.GlobalRoundCountdownProgressView_progress, progress)
        array.recycle()
    }

    fun updateProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        mPaint.isAntiAlias = true
        mPaint.color = progressColor
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = progressWidth.toFloat()
        mPaint.strokeCap = Paint.Cap.ROUND
        // The stroke is centered on the oval, so the oval is inset by half the stroke width plus
        // one pixel to keep the stroke inside the bounds. progressWidth / 2 is integer division,
        // so a width of 10 gives an inset of 6.
        val rectF = RectF(1f + progressWidth / 2, 1f + progressWidth / 2, width - progressWidth / 2 - 1f, height - progressWidth / 2 - 1f)

        // Integer math that multiplies before dividing: progress 25 gives 9000 / 100 = 90 degrees,
        // a quarter ring. Progress is not clamped before this step.
        val sweepAngle = 360 * progress / 100
        // A start angle of -90 is twelve o'clock, and useCenter false draws only the curved stroke
        // rather than a wedge.
        canvas.drawArc(
            rectF,
            -90f,
            sweepAngle.toFloat(),
            false,
            mPaint
        )
    }

    private var viewCache: HashMap<Int, View>? = null

    fun clearViewCache() {
        this.viewCache?.clear()
    }

    fun findViewCached(id: Int): View? {
        if (this.viewCache == null) {
            this.viewCache = HashMap()
        }
        // On a miss, the id is looked up under this view and the result is stored. Later calls
        // with the same id then skip the tree search until clearViewCache empties the map.
        return this.viewCache!!.getOrElse(id) {
            val view = this.findViewById<View>(id)
            this.viewCache!![id] = view
            view
        }
    }
}
