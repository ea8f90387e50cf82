/*
 * Image view that clips its content to a rounded rectangle and can stroke a border filled with a
 * two-color linear gradient. Corner radius, border width, colors and direction come from styled
 * attributes, with the direction stored as an ordinal. The gradient's end points depend on the
 * view size, so the shader is rebuilt in onSizeChanged and whenever a setter changes colors or
 * direction, and the setters then invalidate to redraw. Each onDraw sets the clip, lets the
 * superclass draw the image, then strokes the border on top.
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
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import com.nineshow.common.R

class RoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var cornerRadius: Float = 0f
    private var borderWidth: Float = 0f
    @ColorInt private var startColor: Int = Color.BLACK
    @ColorInt private var endColor: Int = Color.BLACK
    private var gradientDirection: GradientDirection = GradientDirection.HORIZONTAL

    private val borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
    }

    // 定义渐变方向的枚举
    enum class GradientDirection {
        HORIZONTAL,      // 横向渐变
        VERTICAL,        // 纵向渐变
        DIAGONAL;        // 对角线渐变

        companion object {
            // 从整数值转换为 GradientDirection
            fun fromValue(value: Int): GradientDirection {
                // An ordinal outside 0..2, such as 5 or -1, falls back to HORIZONTAL instead of
                // throwing.
                return values().getOrElse(value) { HORIZONTAL }
            }
        }
    }

    private val clipPath = Path()
    private val rectF = RectF()

    init {
        // 解析自定义属性
        context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView).apply {
            cornerRadius = getDimension(R.styleable.RoundedImageView_nsCornerRadius, 0f)
            borderWidth = getDimension(R.styleable.RoundedImageView_nsBorderWidth, 0f)
            startColor = getColor(R.styleable.RoundedImageView_nsStartColor, Color.BLACK)
            endColor = getColor(R.styleable.RoundedImageView_nsEndColor, Color.BLACK)
            gradientDirection = GradientDirection.fromValue(getInt(R.styleable.RoundedImageView_nsGradientDirection, 0))
            recycle()
        }
    }

    private fun updateGradientShader() {
        // The gradient runs from the top-left corner to the right edge, the bottom edge or the
        // opposite corner; CLAMP extends the end colors past those points.
        val gradientPoints = when (gradientDirection) {
            GradientDirection.HORIZONTAL -> floatArrayOf(0f, 0f, width.toFloat(), 0f)
            GradientDirection.VERTICAL -> floatArrayOf(0f, 0f, 0f, height.toFloat())
            GradientDirection.DIAGONAL -> floatArrayOf(0f, 0f, width.toFloat(), height.toFloat())
        }

        borderPaint.shader = LinearGradient(
            gradientPoints[0], gradientPoints[1],
            gradientPoints[2], gradientPoints[3],
            startColor, endColor,
            Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        // 设置圆角裁剪路径
        clipPath.reset()
        rectF.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
        // The border drawn below is under this clip too, so its corners follow the same rounding.
        canvas.clipPath(clipPath)

        // 绘制内容
        super.onDraw(canvas)

        // 绘制带有圆角边框的渐变色
        if (borderWidth > 0) {
            // Insetting by half the stroke keeps the whole stroke inside the view: a 4px border on
            // a 100x100 view traces a rect from 2 to 98, painting 0 to 4 and 96 to 100.
            rectF.set(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2)
            borderPaint.strokeWidth = borderWidth
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, borderPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateGradientShader()
    }

    // 提供方法设置渐变颜色
    fun setGradientColors(@ColorInt startColor: Int, @ColorInt endColor: Int) {
        this.startColor = startColor
        this.endColor = endColor
        updateGradientShader()
        invalidate()
    }

    // 提供方法设置渐变方向
    fun setGradientDirection(direction: GradientDirection) {
        this.gradientDirection = direction
        updateGradientShader()
        invalidate()
    }
}
