/*
 * Draws a rounded grey track across the whole view with a rounded pink block of selectWidth pixels
 * on top of it, as a page indicator for max slots. setSelectIndex snaps the block to a slot and
 * re-arms direction detection. updateIndexMove then shifts the block by a fraction of one slot
 * while a swipe runs. Each of these ends in invalidate, so onDraw repaints from the shared fields.
 */
package com.lorrarel.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.lorrarel.main.R
import com.lorrarel.main.common.util.LogUtil

class DynamicTopicIndexTypeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    private var currentSelect = 0
    private var moveRadio = 0f
    private var mPaint = Paint()
    private var max = 0
    private var selectWidth = 0
    private var firstMove = false
    private var moveright = false
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The free width is split into max - 1 integer steps; e.g. width 100, selectWidth 40 and
        // max 4 give 20, so slot 2 with moveRadio 0.5 spans 50 to 90.
        val itemWidth = (measuredWidth - selectWidth) / (max - 1)
        val context = context ?: return
        mPaint.color = ContextCompat.getColor(context, R.color.color_eeeeee)
        canvas.drawRoundRect(
            0f,
            0f,
            measuredWidth.toFloat(),
            measuredHeight.toFloat(),
            dpIntToPx(context, 2).toFloat(),
            dpIntToPx(context, 2).toFloat(),
            mPaint
        )
        mPaint.color = ContextCompat.getColor(context, R.color.color_ff567b)
        canvas.drawRoundRect(
            currentSelect * itemWidth.toFloat() + itemWidth.toFloat() * moveRadio,
            0f,
            currentSelect * itemWidth.toFloat() + selectWidth + itemWidth.toFloat() * moveRadio,
            measuredHeight.toFloat(),
            dpIntToPx(context, 2).toFloat(),
            dpIntToPx(context, 2).toFloat(),
            mPaint
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Values above max - 1 are clamped to the last slot, and the offset is cleared so the block
     * lands exactly on the slot.
     */
    fun setSelectIndex(currentSelect: Int) {
        if (currentSelect > max - 1) {
            this.currentSelect = max - 1
        } else {
            this.currentSelect = currentSelect
        }
        moveRadio = 0f
        firstMove = true
        moveright = true
        invalidate()
    }

    fun setMax(max: Int) {
        this.max = max
    }

    fun updateIndexMove(itemRadio: Float) {
        if (firstMove) {
            firstMove = false
            // The first reading after a selection fixes the direction: below 0.5 counts as moving
            // right, otherwise left, so a first 0.8 becomes an offset of -0.2.
            moveright = itemRadio < 0.5f
        }
        moveRadio = if (!moveright) itemRadio - 1 else itemRadio
        LogUtil.logWarnSafe("DynamicTopicHolder moveRadio$moveRadio")
        invalidate()
    }

    fun getMax(): Int {
        return max
    }

    init {
        // Attribute 0 is the slot count, default 4, and attribute 1 is the block width, default
        // dpIntToPx(context, 15).
        val a = context.obtainStyledAttributes(attrs, R.styleable.DynamicTopicIndexTypeView)
        max = a.getInt(0, 4)
        selectWidth = a.getDimensionPixelSize(
            1, dpIntToPx(
                context,
                15
            )
        )
        a.recycle()
        firstMove = true
        moveright = true
    }
}
