/*
 * Draws concentric rings or discs centered in the view that grow and fade like a ripple. While
 * running, each onDraw grows every wave's radius and lowers its alpha, then draws all waves. A new
 * wave is added every duration milliseconds, and the next frame is scheduled FRAME_STEP ms later.
 * The list keeps at most waveCount waves, newest first. start resets everything, and stop or
 * detaching clears it.
 */
package com.lorrarel.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.lorrarel.main.R
import com.lorrarel.main.common.util.LogUtil

class MyWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {


    private val paint: Paint = Paint()
    private val waves: MutableList<WaveBean> = mutableListOf()

    private val maxRadius: Float
    private val duration: Int
    private val waveSpacing: Float
    private val waveCount: Int
    private var color: Int
    private var style: Paint.Style
    private val repeat: Boolean

    private var running: Boolean = false
    private var elapsedTime = 0


    init {
        paint.isAntiAlias = true
        paint.isDither = true
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = 2f
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MyWaveView)
        maxRadius = ta.getDimension(4, 50f)
        duration = ta.getInt(3, 60)
        waveSpacing = ta.getDimension(5, 5f)
        waveCount = ta.getInt(2, 3)
        color = ta.getColor(1, Color.WHITE)
        style = if (ta.getInt(6, 0) == 0) {
            Paint.Style.STROKE
        } else {
            Paint.Style.FILL
        }
        repeat = ta.getBoolean(0, true)
        paint.color = color
        paint.style = style
        ta.recycle()
    }

    fun addWave(): WaveBean {
        // New waves start at half maxRadius with the full alpha of the configured color.
        val wave = WaveBean(maxRadius / 2, getWaveAlpha())
        waves.add(0, wave)
        if (waves.size > waveCount) {
            // Drops the oldest wave. Waves leave the list only through this cap, not by fading
            // out.
            waves.removeAt(waveCount)
        }
        // Restarts the timer, so the next wave comes one full duration later.
        elapsedTime = 0
        return wave
    }

    private val multiplyRadiusLazy: Float by lazy {
        // Spreads waveSpacing over the frames in one duration. With the defaults, 5 / (60 / 30) =
        // 2.5 px of growth per frame.
        waveSpacing / (duration * 1f / FRAME_STEP)
    }

    /**
     * The divisor uses integer arithmetic, so it truncates. With the defaults, 255 / (60 * 2 / 30
     * = 4) = 63.75 alpha lost per frame. With duration 50 the divisor becomes 100 / 30 = 3.
     */
    private val reduceAlphaLazy: Float by lazy { (waveAlphaLazy / (duration * (waveCount - 1) / FRAME_STEP)) }

    private fun getMultiplyRadius() = multiplyRadiusLazy

    private fun getReduceAlpha() = reduceAlphaLazy

    private fun getWaveAlpha() = waveAlphaLazy

    private val waveAlphaLazy: Float by lazy {
        val ctrlAlpha = Color.alpha(color)
        LogUtil.logDebugWithTag(TAG, "alpha : $ctrlAlpha")
        if (ctrlAlpha < 0 || ctrlAlpha > 255) 0f else ctrlAlpha * 1f
    }

    fun start() {
        // Stopping first cancels any pending frame and clears the waves, so repeated starts never
        // schedule two frame loops.
        stop()
        running = true
        post(invalidateRunnable)
    }

    fun stop() {
        running = false
        removeCallbacks(invalidateRunnable)
        waves.clear()
        postInvalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        running = false
        waves.clear()
        removeCallbacks(invalidateRunnable)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!running) {
            return
        }
        // The first frame after start only creates a wave, without growing it.
        if (waves.isEmpty()) {
            addWave()
        } else {
            waves.forEach {
                it.radius = it.radius + getMultiplyRadius()
                it.alpha = it.alpha - getReduceAlpha()
            }
            elapsedTime += FRAME_STEP
            // With duration 60 and FRAME_STEP 30, a new wave appears every second frame.
            if (elapsedTime >= duration) {
                addWave()
            }
        }
        if (waves.isEmpty()) {
            return
        }
        waves.forEach {
            // Alpha keeps falling past zero while a wave is still in the list, so it is clamped
            // for drawing.
            paint.alpha = if (it.alpha > 0) it.alpha.toInt() else 0
            val width = measuredWidth * 1F / 2
            val height = measuredHeight * 1F / 2
            canvas.drawCircle(width, height, it.radius, paint)
        }
        // Keeps the loop going. invalidateRunnable calls postInvalidate, which leads to the next
        // onDraw. Once running is false, onDraw returns before this point and the loop ends.
        postDelayed(invalidateRunnable, FRAME_STEP.toLong())
    }

    private val invalidateRunnable: Runnable = Runnable { postInvalidate() }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        LogUtil.logDebugWithTag(TAG, "reduceAlpha : ${getReduceAlpha()}")
        // Ignores the measure specs. The view is about twice the largest radius a wave reaches:
        // maxRadius/2 plus waveCount spacings. With the defaults that is 50 + 3 * 5 * 2 = 80 px.
        val measuredSize = (maxRadius + waveCount * waveSpacing * 2 + 0.5f).toInt()
        setMeasuredDimension(measuredSize, measuredSize)
    }

    companion object {

        const val TAG = "MyWaveView :"
        const val FRAME_STEP = 30
    }
}
