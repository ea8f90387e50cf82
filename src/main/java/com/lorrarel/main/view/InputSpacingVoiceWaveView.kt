/*
 * Draws a row of 40 thin vertical bars whose heights form a symmetric wave around the centre bar.
 * updateVolume, throttled to one accepted call every 80 ms, maps a volume to a level from 0 to 3,
 * and generateWave turns that level into four step heights and lays them out in the bars list
 * before invalidating. onDraw reads bars for heights and amplitudes for per-bar colours.
 * amplitudes is filled by a short colour animation started in onFinishInflate and padded by
 * fillAmplitudes. When the colorByLevel attribute is false, one fixed colour is used instead.
 */
package com.lorrarel.main.view

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.lorrarel.main.R
import com.lorrarel.main.common.util.LogUtil.logDebugWithTag
import java.util.Random
import kotlin.jvm.JvmOverloads

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class InputSpacingVoiceWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): View(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "InputSpacingVoiceWaveView >> "

        const val LEVEL_STEP_A = 2
        const val LEVEL_STEP_B = 2
        const val BAR_COUNT = 40
        const val WAVE_STEPS = 4

        const val LEVEL_MAX_A = 14
        const val LEVEL_MAX_B = 3

        const val DURATION_MS = 150L

        // A B C D
        val LEVEL_HEIGHTS = arrayOf(5, 6, 6, 8)

        val LEVEL_OFFSETS = arrayOf(2, 6, 10, 14)
    }

    private val paint = Paint()

    private var colorByLevel = true

    /**
     * Matches the drawn width: bar 39 starts at 39 * 17 = 663 and is 3 wide, ending at 666.
     */
    private val defaultWidth: Int
        get() = 666

    /**
     * With the last entries, 8 + 14 * (4 - 1) = 50 pixels.
     */
    private val defaultHeight: Int
        get() {
            val hh = LEVEL_HEIGHTS[LEVEL_HEIGHTS.size - 1]
            val hoo = LEVEL_OFFSETS[LEVEL_OFFSETS.size - 1]
            return hh + hoo * (WAVE_STEPS - 1)
        }

    private val amplitudes = arrayListOf<Int>()
    private val levels = arrayListOf<Int>()
    private val bars = arrayListOf<Int>()

    /**
     * Set at construction, so updateVolume calls within the first 80 ms after creation are
     * ignored.
     */
    private var lastUpdateTime = System.currentTimeMillis()

    init {
        paint.isAntiAlias = true
        paint.isDither = true
        paint.style = Paint.Style.FILL
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = 5f
        attrs?.run {
            val ta =
                context.obtainStyledAttributes(this, R.styleable.InputSpacingVoiceWaveView)
            // Index 0 is the first attribute in the styleable; when the attribute is absent it
            // defaults to true.
            colorByLevel = ta.getBoolean(0, true)
            ta.recycle()
            if (!colorByLevel) {
                paint.color = ContextCompat.getColor(context, R.color.white)
            }
        }
    }

    /**
     * Builds four heights from the level, then walks outward from bar 20 writing the same height
     * to each mirrored pair.
     */
    private fun generateWave(level: Int) {
        if (level > LEVEL_MAX_B) return
        // 计算当前音量高度
        val baseHeight = LEVEL_HEIGHTS[level] * LEVEL_STEP_A
        val hoo = LEVEL_OFFSETS[level] * LEVEL_STEP_B
        levels.clear()
        for (w in 0 until WAVE_STEPS) {
            val levelHeight = baseHeight + (hoo * w)
            levels.add(levelHeight)
        }

        val minHeight = levels[0]
        val maxHeight = levels[WAVE_STEPS - 1]

        // 生成波形随机规律
        var index = Random().nextInt(WAVE_STEPS)
        // true : 从小到大循环，false : 从大到小循环
        var inc = index == 0 || Random().nextInt(2) == 0

        bars.clear()

        // 填充默认静止高度
        for (i in 0 until BAR_COUNT) {
            bars.add(i, 0)
        }

        // 计算音量波形 -> 空间分布
        bars[BAR_COUNT / 2] = levels[index]
        // The index bounces between 0 and 3, so a start of 1 going up yields 2, 3, 2, 1, 0, 1...
        // At j = 20, next is 40 and the loop breaks, so bar 0 keeps height 0 while bars 1 to 39
        // are set.
        for (j in 1..BAR_COUNT / 2) {
            val pre = BAR_COUNT / 2 - j
            val next = BAR_COUNT / 2 + j

            val height = if (inc) {
                // 区间步进规则
                index++
                if (index == WAVE_STEPS) {
                    index -= 2
                    inc = false
                }
                levels[index]
            } else {
                index--
                if (index < 0) {
                    index += 2
                    inc = true
                }
                levels[index]
            }

            if (pre < 0 || next > BAR_COUNT - 1) {
                break
            }

            bars[pre] = height
            bars[next] = height
        }

        invalidate()
    }

    /**
     * When the ColorList size is less than 40, the default fill
     */
    fun fillAmplitudes() {
        // Prepends copies of the first colour until the list passes 40 entries, so a list of 25
        // grows to 41 and the gradient shifts toward the right-hand bars; an empty list is left as
        // it is.
        while (amplitudes.size in 1..BAR_COUNT) {
            // 从头部开始插入
            val colorFirst = amplitudes[0]
            amplitudes.add(0, colorFirst)
        }
    }

    fun updateVolume(volume: Int) {
        val current = System.currentTimeMillis()
        val delta = current - lastUpdateTime
        // Calls closer than 80 ms to the last accepted one are dropped, so the wave changes at
        // most about 12 times a second.
        if (delta >= 80) {
            // 不同的音量都对应同一套动画规律效果
            generateWave(volumeToLevel(volume))
            lastUpdateTime = current
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        try {
            // Nothing is drawn until generateWave has run once and filled all 40 heights.
            if (bars.size < BAR_COUNT) {
                return
            }
            val color = bars.lastOrNull() ?: return

            if (amplitudes.size in 1 until BAR_COUNT) {
                fillAmplitudes()
            }
            logDebugWithTag("color_list_size : ", "${amplitudes.size} -> $BAR_COUNT")

            // Centres the 666-pixel strip horizontally; each bar below is also centred vertically
            // using its own height.
            val startLeft = (width - defaultWidth) / 2
            for (i in 0 until BAR_COUNT) {
                val startTop = (height - bars[i]) / 2

                val rect = Rect(
                        startLeft + (i * 17),
                        startTop,
                        startLeft + (i * 17) + 3,
                        startTop + bars[i]
                    )

                // Bar i takes colour i, and bars past the end of amplitudes reuse its last colour,
                // or the gradient's first colour while amplitudes is empty (a view created in
                // code). With colorByLevel false, the fixed colour set in init is used.
                if (colorByLevel) {
                    if (i < amplitudes.size) {
                        paint.color = amplitudes[i]
                    } else {
                        paint.color = amplitudes.lastOrNull() ?: 0xFFFE4971.toInt()
                    }
                }

                canvas.drawRect(rect, paint)
            }
        } catch (e: Exception) {
            logDebugWithTag(TAG, "onDraw error : $e")
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs only for views inflated from XML and adds one colour per animation frame, so how
        // many colours end up in amplitudes depends on the frame rate.
        val valueAnimator = ValueAnimator.ofArgb(0xFFFE4971.toInt(), 0xFFFF907B.toInt())
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator.setEvaluator(ArgbEvaluator())
        valueAnimator.addUpdateListener {
            amplitudes.add(it.animatedValue as? Int ?: 0)
        }
        valueAnimator.start()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // AT_MOST uses the defaults of 666 by 50, while EXACTLY and UNSPECIFIED keep the size
        // given by the spec.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            widthSize = defaultWidth
            heightSize = defaultHeight
        } else if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = defaultWidth
        } else if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = defaultHeight
        }

        setMeasuredDimension(widthSize, heightSize)
    }

    fun volumeToLevel(volume: Int): Int {
        // Any value above 11, and any negative volume, maps to level 3.
        return when (volume) {
            in 0..3 -> {
                // a
                0
            }
            in 4..7 -> {
                // b
                1
            }
            in 8..11 -> {
                // c
                2
            }
            else ->  {
                // d
                3
            }
        }
    }

    private val randomUpdater = Runnable {
        generateWave(Random().nextInt(WAVE_STEPS))
    }

    /**
     * Removes any pending post of randomUpdater, which would otherwise regenerate the wave at a
     * random level.
     */
    fun stopRandomUpdates() {
        removeCallbacks(randomUpdater)
    }
}
