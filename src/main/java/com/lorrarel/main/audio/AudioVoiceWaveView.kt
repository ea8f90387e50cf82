/*
 * Draws a row of rounded bars whose heights bounce between minValue and maxValue to show a live
 * voice level. The bar count, the number of height levels, the limits, the colour and the mode
 * come from styleable attributes. getInitItemArray builds a symmetric starting profile in
 * initArray. Each tick of updateTask moves every bar one itemStep up or down, using changeFlags as
 * its direction, then redraws and schedules itself again. startWave and stopWave start and stop
 * that self-posting loop.
 */
package com.lorrarel.main.audio

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.lorrarel.main.R

/**
 * 频谱显示View
 */
@SuppressLint("Recycle")
class AudioVoiceWaveView @JvmOverloads constructor(
        context: Context,
        attr: AttributeSet? = null,
        defStyle: Int = 0
) : View(context, attr, defStyle) {

    companion object {
        const val TAG = "AudioVoice >> "
        const val MODE_CENTER = 0
        const val MODE_BOTTOM = 1
    }

    /**
     * 画笔
     */
    private val paint = Paint()

    /**
     * 波形数量
     */
    private var itemCount = 3

    /**
     * 频谱条个数
     */
    private var barCount = 5

    /**
     * 最小值
     */
    private var minValue = 10f

    /**
     * 最大值
     */
    private var maxValue = 80f

    /**
     * 频谱条宽度
     */
    private var barWidth = 6f

    /**
     * 间隔
     */
    private var barSpacing = 6f

    /**
     * 刷新频率
     */
    private var refreshRate = 10

    /**
     * 每个波峰等级的步进数值
     */
    private var itemStep = 0f

    /**
     * 各频谱等级的高度
     */
    private val groupArray = mutableListOf<Float>()

    /**
     * 各频谱条的初始高度
     */
    private val initArray = mutableListOf<Float>()

    /**
     * 展示控件临时使用
     */
    private var tempArray = mutableListOf<Float>()

    /**
     * 根据group，是否增多，减少
     */
    private val changeFlags = mutableMapOf<Int, Boolean>()

    /**
     * 显示模式
     */
    private var mode = 0

    /**
     * Attributes are read by index. When the attribute is absent, maxValue becomes 50, replacing
     * the field's 80.
     */
    init {
        paint.isAntiAlias = true
        paint.isDither = true
        paint.style = Paint.Style.FILL
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = 5f

        val typeArr = context.obtainStyledAttributes(attr, R.styleable.AudioVoiceWaveView)
        barCount = typeArr.getInt(1, 5)
        itemCount = typeArr.getInt(2, 3)

        minValue = typeArr.getFloat(4, 10f)
        maxValue = typeArr.getFloat(3, 50f)
        paint.color = typeArr.getColor(0, Color.BLACK)
        mode = typeArr.getInt(5, MODE_CENTER)
        typeArr.recycle()
    }

    private val updateTask: Runnable = Runnable {
        getWaveChangeArray()
    }

    /**
     * 分等级
     */
    @SuppressLint("LongLogTag")
    private fun getInitItemArray() {
        // With itemCount 1 or less nothing is built, because the level spacing would divide by
        // zero.
        if (itemCount <= 1) return
        groupArray.clear()
        val widthAverage = (maxValue - minValue) / (itemCount - 1)

        // The step is the full range split over refreshRate - 1 ticks. With min 10, max 50 and
        // rate 10 it is 40 / 9, about 4.44.
        itemStep = (maxValue - minValue) / (refreshRate - 1)

        for (i in 0 until itemCount) {
            groupArray.add(minValue + i * widthAverage)
        }
        if (groupArray.isEmpty())
            return

        initArray.clear()
        for (i in 0 until barCount) {
            initArray.add(i, 0f)
        }
        // Fills the bars from the centre outwards in mirrored pairs. indexCount walks down the
        // levels and bounces back up at level 0. With 5 bars and levels [10, 30, 50], the result
        // is [10, 30, 50, 30, 10].
        val centerIndex = barCount / 2
        var indexCount = groupArray.size - 1

        var reverse = false
        for (i in centerIndex downTo 0) {
            val rightIndex = i + (centerIndex - i) * 2
            if (i >= 0 && rightIndex <= barCount - 1) {
                initArray[i] = groupArray[indexCount]
                initArray[rightIndex] = groupArray[indexCount]
            }
            if (reverse) {
                indexCount += 1
                if (indexCount == groupArray.size - 1) {
                    reverse = false
                }
            } else {
                indexCount -= 1
                if (indexCount == 0) {
                    reverse = true
                }
            }
        }
    }

    /**
     * 提交新的频谱并做动画
     */
    private fun getWaveChangeArray() {
        if (initArray.isEmpty()) {
            getInitItemArray()
            changeFlags.clear()
            tempArray.clear()
        }
        // A bar starts moving upward unless it already sits at the top level. In the example
        // above, only the centre bar starts downward.
        if (changeFlags.isEmpty()) {
            initArray.forEachIndexed { index, value ->
                if (value >= 0)
                    changeFlags[index] = value != groupArray[groupArray.size - 1]
            }
        }
        if (tempArray.isEmpty()) {
            // Assigns the same list object rather than a copy, so the clear and re-add below also
            // rewrite initArray.
            tempArray = initArray
        }

        val temp = mutableListOf<Float>()
        tempArray.forEach {
            temp.add(it)
        }
        tempArray.clear()
        temp.forEachIndexed { index, value ->
            if (value >= 0) {
                // Reverses the direction at the limits. With a 4.44 step, a bar at 50 going up
                // turns down to 45.56, and a bar at 10 going down turns up to 14.44.
                var goUp: Boolean = changeFlags[index] ?: true
                if (value <= minValue && !goUp)
                    goUp = true
                if (value >= maxValue && goUp)
                    goUp = false
                tempArray.add(index, if (goUp) value + itemStep else value - itemStep)
                changeFlags[index] = goUp
            }
        }
        invalidate()
        // The next tick comes 500 / refreshRate milliseconds later, which is 50 ms at the default
        // rate.
        postDelayed(updateTask, (500 / refreshRate).toLong())
    }

    fun startWave() {
        // Removes any pending tick first, so repeated calls do not stack parallel update loops.
        removeCallbacks(updateTask)
        postDelayed(updateTask, 300)
    }

    fun stopWave() {
        removeCallbacks(updateTask)
        // Clearing the direction and height state makes the next onDraw, and any restart, begin
        // again from initArray.
        changeFlags.clear()
        tempArray.clear()
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopWave()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (tempArray.isEmpty()) {
            if (initArray.isEmpty()) {
                getInitItemArray()
            } else {
                if (groupArray.isEmpty()) {
                    getInitItemArray()
                }
            }
            tempArray = initArray
        }

        // The width left over after all bars and gaps is split evenly on both sides to centre the
        // row. A width of 100 with 5 bars of 6 and gaps of 6 leaves 46, so each side gets 23.
        val totalWidth = measuredWidth.toFloat() - barWidth * barCount - barSpacing * (barCount - 1)
        val paddingLeft = totalWidth / 2
        tempArray.forEachIndexed { index, value ->
            if (value >= 0) {
                val left: Float = index * (barWidth + barSpacing) + paddingLeft
                // In centre mode the bar is vertically centred around the middle. In bottom mode
                // it grows upward from the bottom edge.
                val top = (measuredHeight - value) / 2
                val rect: RectF = if (mode != MODE_BOTTOM) {
                    RectF(left, top, left + barWidth, top + value)
                } else {
                    RectF(left, measuredHeight - value, left + barWidth, measuredHeight.toFloat())
                }
                canvas.drawRoundRect(rect, 5f, 5f, paint)
            }
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
        // For wrap_content the width fits every bar plus one spacing each, which is 5 × 12 = 60
        // with the defaults. The height becomes maxValue.
        val barTotalWidth = (barCount * (barWidth + barSpacing)).toInt()
        when {
            widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST -> {
                widthSpecSize = barTotalWidth
                heightSpecSize = maxValue.toInt()
            }
            widthSpecMode == MeasureSpec.AT_MOST -> widthSpecSize = barTotalWidth
            heightSpecMode == MeasureSpec.AT_MOST -> heightSpecSize = maxValue.toInt()
        }
        setMeasuredDimension(widthSpecSize, heightSpecSize)
    }

}
