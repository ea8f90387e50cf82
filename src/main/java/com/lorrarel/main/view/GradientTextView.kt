/*
 * Paints the text with a two-stop linear gradient while the view is selected and both gradient
 * colors are set; otherwise the plain text color is used. The attributes supply the colors, the
 * initial selected state, an unselected color, a direction code and a diagonal flag.
 * isSelected(Boolean) toggles the state and the base text color. onDraw rebuilds the gradient from
 * the measured size on every frame and installs or removes it on the text paint before the
 * superclass draws.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.lorrarel.main.R

@SuppressLint("Recycle")
class GradientTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    private var startColor: Int = 0
    private var endColor: Int = 0
    private var str: String? = ""
    val position = floatArrayOf(0.0f, 1.0f)
    private var isSelect: Boolean = true
    /**
     * Lazy, so the color resource is resolved only the first time isSelected(true) needs it.
     */
    val blackColor by lazy { ContextCompat.getColor(context, R.color.black) }
    var normalColor: Int = 0
    private var origination: Int = 0
    var gradient: LinearGradient? = null
    var leftTopIsTrue: Boolean = false


    init {
        val obtainStyledAttributes: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.GradientTextView)
        // The default -0x1 is -1, which onDraw treats as no color. Opaque white has the same Int
        // value, so white set in XML also turns the gradient off.
        startColor = obtainStyledAttributes.getColor(
            R.styleable.GradientTextView_startColor, -0x1
        )
        endColor = obtainStyledAttributes.getColor(
            R.styleable.GradientTextView_endColor, -0x1
        )
        isSelect = obtainStyledAttributes.getBoolean(R.styleable.GradientTextView_is_select, true)
        normalColor =
            obtainStyledAttributes.getColor(R.styleable.GradientTextView_normalColor, ContextCompat.getColor(context, R.color.color_white_66ffffff))
        // A value of 0 gives a horizontal gradient and 1 a vertical one. Any other value makes the
        // end point equal the start point (0, 0).
        origination = obtainStyledAttributes.getInt(R.styleable.GradientTextView_origination, 0)
        leftTopIsTrue = obtainStyledAttributes.getBoolean(R.styleable.GradientTextView_leftTopIsTrue, false)

        obtainStyledAttributes.recycle()
    }

    /**
     * While the gradient applies, the shader replaces the paint color in the fill. The black set
     * here therefore shows mainly when onDraw skips the gradient.
     */
    fun isSelected(boolean: Boolean) {
        isSelect = boolean
        if (isSelect) {
            setTextColor(blackColor)
        } else {
            setTextColor(normalColor)
        }
        // 绘制
        invalidate()
    }


    @SuppressLint("DrawAllocation", "DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        str = text?.toString()
        // The gradient is used only when both colors differ from the -1 default, text exists and
        // the view is selected; every other case takes the else branch.
        if (startColor != -1 && endColor != -1 && str != null && isSelect) {
            // The diagonal runs from the top-left corner to (measuredWidth, measuredHeight) and
            // takes priority over origination.
            gradient = if (leftTopIsTrue) {
                LinearGradient(
                    0f,
                    0f,
                    this.measuredWidth.toFloat(),
                    this.measuredHeight.toFloat(),
                    intArrayOf(startColor, endColor),
                    position,
                    Shader.TileMode.CLAMP
                )
            } else {
                // On a 200x40 view, origination 0 gives (0,0) to (200,0) and origination 1 gives
                // (0,0) to (0,40).
                LinearGradient(
                    0.0f,
                    0.0f,
                    (if (origination == 0) {
                        this.measuredWidth.toFloat()
                    } else {
                        0f
                    }),
                    (if (origination == 1) {
                        this.measuredHeight.toFloat()
                    } else {
                        0f
                    }),
                    intArrayOf(startColor, endColor),
                    position,
                    Shader.TileMode.CLAMP
                )
            }
            paint.setShader(gradient)
            super.onDraw(canvas)
        } else {
            // The paint keeps its last shader, so without this clearing a deselected view would
            // still draw the old gradient.
            paint.setShader(null)

            super.onDraw(canvas)
        }
    }
}
