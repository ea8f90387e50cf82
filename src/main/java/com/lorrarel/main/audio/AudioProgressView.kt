/*
 * Draws a ring-shaped arc, starting at 12 o'clock, whose sweep is progress / maxProgress of a full
 * circle. startAnimation runs progress linearly from 0 to maxProgress, taking maxProgress seconds.
 * reset cancels the run and empties the ring. It also keeps a lazily created map from view id to
 * findViewById result.
 */
package com.lorrarel.main.audio

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.lorrarel.main.R
import com.lorrarel.main.common.util.LogUtil

class AudioProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Read from styled attribute index 0. It also sets the animation length in seconds: 60 gives
     * 60000 ms.
     */
    var maxProgress: Float = 60f
    private val paint: Paint = Paint()

    companion object {
        const val padding = 5f
    }

    private var progress = 0f
    private var animator: ValueAnimator? = null

    init {
        paint.isAntiAlias = true
        paint.isDither = true
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = 10f

        val array =
            context.obtainStyledAttributes(attrs, R.styleable.AudioProgressView)

        maxProgress = array.getFloat(0, 60f)
        paint.color =
            array.getColor(
                1,
                context.resources.getColor(R.color.color_ff7c89)
            )
        array.recycle()

        // Before any animation, the default maxProgress of 60 gives a starting arc of 5 / 60 × 360
        // = 30 degrees.
        progress = padding
    }

    fun reset() {
        animator?.cancel()
        progress = 0f
        invalidate()
    }

    fun startAnimation() {
        //value of progress runs from 0 to maxProgress
        progress = 0f

        // The animator is built once, so its range and duration come from maxProgress as it was at
        // that first call.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, maxProgress)
            animator?.addUpdateListener {
                LogUtil.logDebugWithTag(
                    "AudioProgressView : ",
                    it.animatedValue.toString()
                )
                progress = it.animatedValue as? Float ?: 0f
                invalidate()
            }
            animator?.duration = maxProgress.times(1000).toLong()
        }
        animator?.interpolator = LinearInterpolator()
        // Cancelling before start makes a repeated call restart from 0 instead of continuing a run
        // in progress.
        animator?.cancel()
        animator?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.let {
            it.cancel()
            // Dropping the animator means the next startAnimation after reattaching builds a new
            // one.
            animator = null
            clearAnimation()
        }

    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Insetting by 5 px, half of the 10 px stroke, keeps the stroke inside the view's bounds.
        val rectF = RectF(
            padding,
            padding,
            measuredWidth.toFloat() - padding,
            measuredHeight.toFloat() - padding
        )

        // At progress 30 and maxProgress 60, the sweep is 180 degrees, running clockwise from the
        // top to the bottom.
        canvas.drawArc(rectF, -90F, 1f * progress / maxProgress * 360, false, paint)
    }

    //cache findViewById() results by id
    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // Entries that hold null count as misses, so an id that is not found is searched again on
        // every call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }
}
