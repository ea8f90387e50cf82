/*
 * Draws sixteen white bars, 6 px wide at a 21 px pitch, centred in the view as a voice-level wave.
 * throttledUpdate takes a raw volume and levelForVolume maps it to a level from 0 to 2, also
 * setting isActive. computeWave turns the level into three target heights and spreads them from
 * the centre bar outwards into barHeights before invalidating. onDraw only reads barHeights, so
 * nothing is drawn until computeWave has run once, and tickRunnable feeds it a random level
 * instead of a measured one.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.lorrarel.main.R
import com.lorrarel.main.common.util.LogUtil
import java.util.Random

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class FastInputVoiceCharmWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    companion object {
        const val TAG = "FastInputVoiceCharmWaveView >> "
        const val DEFAULT_MULTIPLIER = 2
        const val HALF_SPAN = 2
        const val BAR_COUNT = 16
        const val PHASE_COUNT = 3
        const val MAX_BAR_INDEX = 15
        const val BAR_WIDTH = 6
        const val TICK_INTERVAL = 150L
        const val BAR_STEP = 21
        const val BAR_LIST_SIZE = 16
        /**
         * Indexed by level: the three target heights are (sizes[level] + gaps[level] * k) * 2 for
         * k = 0..2.
         */
        val sizes = arrayOf(5, 6, 6)
        val gaps = arrayOf(2, 6, 8)
    }
    var isActive = false
    private val paint: Paint = Paint()
    var cellRect: Rect? = null
    /**
     * Intrinsic size is 15 * 21 + 6 = 321 px wide and (6 + 8 * 2) * 2 = 44 px high.
     */
    private val waveWidth = MAX_BAR_INDEX * BAR_STEP + BAR_WIDTH
    private val waveHeight = (sizes.last() + gaps.last() * 2) * DEFAULT_MULTIPLIER
    private var targetTops = mutableListOf<Int>()
    /**
     * Sixteen bar heights in pixels from left to right, rebuilt by each computeWave.
     */
    private var barHeights = mutableListOf<Int>()
    private var lastTickTime: Long = System.currentTimeMillis()
    init {
        paint.isAntiAlias = true
        paint.isDither = true
        paint.style = Paint.Style.FILL
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = 5f
        paint.color = ContextCompat.getColor(context, R.color.white)
        paint.pathEffect = CornerPathEffect(3f)
    }
    private val tickRunnable = Runnable {
        val randomBreath=Random().nextInt(PHASE_COUNT)
        computeWave(randomBreath)
    }
    fun computeWave(volumeLevel: Int) {
        if (volumeLevel > DEFAULT_MULTIPLIER) return
        // For example, level 1 gives unit 12 and step 12, so the targets are 12, 24 and 36; level
        // 2 gives 12, 28 and 44, the tallest matching waveHeight.
        val unit = sizes[volumeLevel] * DEFAULT_MULTIPLIER
        val step = gaps[volumeLevel] * DEFAULT_MULTIPLIER
        targetTops.clear()
        for (accentIndex in 0 until PHASE_COUNT) targetTops.add(step * accentIndex + unit)
        var from = targetTops[0]
        var to = targetTops[PHASE_COUNT - 1]
        // The centre bar picks a random target; if it picked the smallest, the walk has to climb
        // first.
        var centerIdx = (Random().nextInt(PHASE_COUNT))
        var asc = if (centerIdx == 0) true else Random().nextInt(DEFAULT_MULTIPLIER) == 0
        barHeights.clear()
        for (barIndex in 0 until BAR_LIST_SIZE) {
            barHeights.add(barIndex, 0)
        }
        //每次更新都从中间开始
        barHeights[BAR_COUNT / DEFAULT_MULTIPLIER] = if (!isActive) BAR_STEP else targetTops[centerIdx].toInt()
        //接力
        for (i in 1..BAR_COUNT / DEFAULT_MULTIPLIER) {
            val left = BAR_COUNT / DEFAULT_MULTIPLIER - i
            val right = BAR_COUNT / DEFAULT_MULTIPLIER + i
            val step = 1
            // centerIdx bounces between 0 and 2: stepping past 2 lands on 1 and turns downward,
            // and stepping below 0 lands on 1 and turns upward. Starting at 2 while ascending,
            // bars 7/9, 6/10, 5/11 and 4/12 get targets 1, 0, 1 and 2.
            when (asc) {
                true -> {
                    centerIdx += step
                    if (centerIdx == PHASE_COUNT) {
                        centerIdx -= step
                        centerIdx -= step
                        asc = false
                    }
                }
                else -> {
                    centerIdx -= step
                    if (centerIdx < 0) {
                        centerIdx += step
                        centerIdx += step
                        asc = true
                    }
                }
            }
            LogUtil.logDebugWithTag(
                "TestWaveView >> ",
                asc.toString() + " , index 取值范围 : " + centerIdx
            )
            // Idle bars are 16 px, while the idle centre bar set above is 21 px.
            val newHeight: Int = if (!isActive) BAR_LIST_SIZE else targetTops[centerIdx].toInt()
            // At i = 8, right would be 16, so the loop stops there and bar 0 keeps the 0 it was
            // cleared to.
            if (left < 0 || right > MAX_BAR_INDEX) break
            barHeights[left] = newHeight
            barHeights[right] = newHeight
        }
        invalidate()
    }
    /** 节流：80ms 提交一次 */
    fun throttledUpdate(volumeLevel: Int) {
        // Calls within 80 ms of construction or of the last accepted call are dropped, and their
        // volume is not kept.
        val now = System.currentTimeMillis()
        if (now - lastTickTime >= 80) {
            computeWave(levelForVolume(volumeLevel))
            lastTickTime = now
        }
    }

    /**
     * Volume 0 gives idle level 0, 1 to 3 level 0, 4 to 7 level 1, and 8 and above level 2.
     * Negative volumes reach the else branch as active level 2. isActive is set here as a side
     * effect and read by computeWave.
     */
    fun levelForVolume(volume: Int): Int {
        return when {
            volume == 0 -> {
                isActive = false
                0
            }

            volume in 0..3 -> {
                isActive = true
                0
            }

            volume in 4..7 -> {
                isActive = true
                1
            }

            volume in 8..11 -> {
                isActive = true
                2
            }

            else -> {
                isActive = true
                2
            }
        }
    }
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Guards frames drawn before computeWave has filled the list.
        if (barHeights.size < BAR_LIST_SIZE) return
        barHeights.firstOrNull()?.let {
            // Centres the 321 px block horizontally, so a width of 400 gives an offset of 39. Each
            // bar is centred vertically as well, so a 28 px bar in a 44 px view starts at 8.
            val waveTranslateX = (width - waveWidth) / DEFAULT_MULTIPLIER
            for (i in 0 until BAR_COUNT) {
                val top = (height - barHeights[i]) / DEFAULT_MULTIPLIER
                val leftFromCenter = waveTranslateX + i * BAR_STEP
                // One Rect is created for the first bar and then reused for every later bar and
                // frame.
                if (cellRect != null) {
                    cellRect?.left = leftFromCenter
                    cellRect?.top = top
                    cellRect?.right = leftFromCenter + BAR_WIDTH
                    cellRect?.bottom = top + barHeights[i]
                }else{
                    cellRect = Rect(leftFromCenter,top,leftFromCenter+ BAR_WIDTH,top+barHeights[i])
                }
                cellRect?.let {
                    canvas.drawRect(it, paint)
                }
            }
        }
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wMode = MeasureSpec.getMode(widthMeasureSpec)
        val wSize = MeasureSpec.getSize(widthMeasureSpec)
        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        val hSize = MeasureSpec.getSize(heightMeasureSpec)
        val viewWidth: Int
        val viewHeight: Int
        // AT_MOST, as from wrap_content, takes the intrinsic 321 x 44 on that axis; other modes
        // take the spec size.
        if (wMode == MeasureSpec.AT_MOST && hMode == MeasureSpec.AT_MOST) {
            viewWidth = waveWidth
            viewHeight = waveHeight
        } else if (wMode == MeasureSpec.AT_MOST) {
            viewWidth = waveWidth
            viewHeight = hSize
        } else if (hMode == MeasureSpec.AT_MOST) {
            viewWidth = wSize
            viewHeight = waveHeight
        } else {
            viewWidth = wSize
            viewHeight = hSize
        }
        setMeasuredDimension(viewWidth, viewHeight)
    }
    /**
     * Removes only pending posts of tickRunnable and leaves barHeights as it was.
     */
    fun stopTicks() {
        removeCallbacks(tickRunnable)
    }
}
