/*
 * Draws a horizontal progress bar as two rounded rectangles: a full-width track in a solid color,
 * then a fill whose width is the progress share of the view width. The fill is painted with a
 * left-to-right linear gradient. The attributes give the corner radius, colors, maximum and
 * initial progress. The initial value passes through setCurrentProgress, which clamps it to
 * 0..maxProgress and invalidates. The gradient shader spans the view width, so onSizeChanged
 * builds it and setGradientColors rebuilds it. Until one of those runs, the fill paint has no
 * shader.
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

class GradientProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var cornerRadius: Float = 0f

    @ColorInt
    private var startColor: Int = Color.BLUE

    @ColorInt
    private var endColor: Int = Color.CYAN

    @ColorInt
    private var trackColor: Int = Color.LTGRAY
    private var maxProgress: Int = 100
    private var currentProgress: Int = 0

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.style = Paint.Style.FILL
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.style = Paint.Style.FILL
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientProgressBar)
        cornerRadius = typedArray.getDimension(R.styleable.GradientProgressBar_progressCornerRadius, 0f)
        startColor = typedArray.getColor(R.styleable.GradientProgressBar_startColor, Color.BLUE)
        endColor = typedArray.getColor(R.styleable.GradientProgressBar_endColor, Color.CYAN)
        trackColor = typedArray.getColor(R.styleable.GradientProgressBar_trackColor, Color.LTGRAY)
        maxProgress = typedArray.getInt(R.styleable.GradientProgressBar_maxProgress, 100)
        currentProgress = typedArray.getInt(R.styleable.GradientProgressBar_currentProgress, 0)
        typedArray.recycle()
        setCurrentProgress(currentProgress)
    }

    private fun setCurrentProgress(progress: Int) {
        // With a maximum of 100, an input of -5 becomes 0 and 150 becomes 100. setProgress routes
        // here, so the same clamping applies to callers.
        currentProgress = progress.coerceIn(0, maxProgress)
        invalidate()
    }

    /**
     * Shared by every drawRoundRect call and reset each time, so drawing allocates no new path.
     */
    private val roundPath = Path()
    fun drawRoundRect(canvas: Canvas, start: Float, end: Float, paint: Paint) {
        roundPath.run {
            reset()
            // The horizontal radius is 0 whenever the rectangle reaches the full width, as the
            // track always does. The vertical radius stays cornerRadius.
            addRoundRect(
                RectF(start, 0f, end, height.toFloat()),
                if (end < width) {
                    cornerRadius
                } else {
                    0f
                },
                cornerRadius,
                Path.Direction.CW
            )
            canvas.drawPath(this, paint)
        }
    }

    fun setGradientColors(@ColorInt startColor: Int, @ColorInt endColor: Int) {
        this.startColor = startColor
        this.endColor = endColor
        // The gradient spans the whole view width, not just the filled part, so a partial fill
        // shows only the starting portion of the colors. CLAMP extends the edge colors beyond that
        // range.
        val gradient = LinearGradient(
            0f, 0f, width.toFloat(), 0f,
            this.startColor, this.endColor,
            Shader.TileMode.CLAMP
        )
        progressPaint.shader = gradient
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val totalWidth = width.toFloat()
        // The track color is applied on every draw from trackColor. The fill paint keeps its
        // shader from onSizeChanged or setGradientColors.
        trackPaint.color = trackColor
        drawRoundRect(
            canvas,
            0f,
            totalWidth,
            trackPaint
        )

        drawRoundRect(
            canvas,
            0f,
            (totalWidth * currentProgress / maxProgress).coerceAtLeast(cornerRadius * 2),
            progressPaint
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient is rebuilt on every size change because its end point is the current width,
        // and a stale width would stretch or cut off the colors.
        val gradient = LinearGradient(
            0f, 0f, width.toFloat(), 0f,
            startColor, endColor,
            Shader.TileMode.CLAMP
        )
        progressPaint.shader = gradient
    }

    private var viewCache: HashMap<Int, View>? = null

    fun clearViewCache() {
        this.viewCache?.clear()
    }

    fun findViewCached(id: Int): View? {
        if (this.viewCache == null) {
            this.viewCache = HashMap()
        }
        return this.viewCache!!.getOrElse(id) {
            val view = this.findViewById<View>(id)
            this.viewCache!![id] = view
            view
        }
    }

    /**
     * Public entry point for progress. It goes through setCurrentProgress, so the value is clamped
     * and the view redraws.
     */
    fun setProgress(value: Int) {
        setCurrentProgress(value)
    }
}
