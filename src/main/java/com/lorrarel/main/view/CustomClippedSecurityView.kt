/*
 * A ConstraintLayout that clips its children to its bounds minus a thin triangle along the left
 * edge, 5 px wide at the top and narrowing to nothing at the bottom. The path is rebuilt on each
 * size change and applied only in dispatchDraw, so the view's own background is not clipped.
 */
package com.lorrarel.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class CustomClippedSecurityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // 用于裁剪的 Path
    private val clipPath = Path()

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        // 在 dispatch 阶段设置裁剪区域
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 重置 Path
        clipPath.reset()
        // 添加一个全尺寸的矩形到 Path
        clipPath.addRect(0f, 0f, w.toFloat(), h.toFloat(), Path.Direction.CW)

        val path = Path()
        // 开始绘制三角形
        path.moveTo(5f, 0f)
        path.lineTo(0f, h.toFloat())
        path.lineTo(0f, 0f)
        path.close()

        // 从矩形 Path 中减去三角形的 Path
        clipPath.op(path, Path.Op.DIFFERENCE)
    }
}
