/*
 * Draws a progress bar as a solid background with a bitmap cropped from its left edge to the
 * current fraction. The colour, image and starting progress come from layout attributes in init.
 * The setters can replace them later, and each setter invalidates so onDraw repaints with the new
 * state.
 */
package com.lorrarel.main.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.lorrarel.main.R

/**
 * 萌宠定位和萌宠PK的中间的进度状态条
 */
class LocationAnimalPkProgress(context: Context, attrs: AttributeSet): View(context, attrs) {

    // 可在布局中配置的背景色
    private var progressBackgroundColor: Int = 0xFFFFFFFF.toInt()

    // 进度条图片资源ID
    private var progressResId: Int? = null

    // 进度条UI进度
    private var progress: Float = 0f

    // 画笔
    private val paint = Paint().apply {
        isAntiAlias = true
    }

    // 画进度条图片 start --------------------------------------------------------------------
    // 源Rect
    private val srcRect = Rect()
    // 目标Rect
    private val destRect = Rect()

    // 进度条图片
    private var progressBitmap: Bitmap? = null

    // 画进度条图片 end --------------------------------------------------------------------

    init {
        // 如果配置了自定义属性，则读取它的属性，没有配置则使用默认的
        val typeArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.LocationAnimalPkProgress,
            0,
            0
        )

        // Attributes are read by their position in the styleable array, so these indices must
        // match that array's order. recycle in finally runs even if a read throws.
        try {
            // 背景颜色 -------------------------------
            val progressBackgroundColorIndex = 0
            progressBackgroundColor = typeArray.getColor(progressBackgroundColorIndex, ContextCompat.getColor(context, android.R.color.white))

            // 进度条图标 -------------------------------
            val drawableResIdIndex = 2
            val drawableResId = typeArray.getResourceId(drawableResIdIndex, 0)

            // 进度 -------------------------------
            val progressIndex = 1
            progress = typeArray.getFloat(progressIndex, 0f)

            // Without a drawable attribute the bitmap stays null and onDraw paints only the
            // background.
            if (drawableResId != 0) {
                progressBitmap = BitmapFactory.decodeResource(context.resources, drawableResId)
            }

        } finally {
            // 资源回收
            typeArray.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 画背景 start --------------------------------------------------------------------
        paint.color = progressBackgroundColor

        canvas.drawRect(
            0F, // 背景色的左
            0F, // 背景色的上
            width.toFloat(), // 背景色的右
            height.toFloat(), // 背景色的下
            paint
        )
        // 画背景 end --------------------------------------------------------------------

        // 画进度条图片 start --------------------------------------------------------------------
        val bitmap = progressBitmap
        // Example: a view 200 wide at progress 0.5 gives 100, so the bitmap's left 100 columns
        // fill 0..100. If the bitmap is only 80 wide, all 80 columns are stretched to 100. At
        // progress 0 both rects are empty and nothing shows.
        if (bitmap != null) {
            // 计算进度条数值
            val targetWidth = (width * progress).toInt()
            // 不超过图片宽度
            val palInBitWidth = if (targetWidth > bitmap.width) bitmap.width else targetWidth

            // 进度条图片进度
            srcRect.set(
                0, // 进度条图片的左
                0,  // 进度条图片的上
                palInBitWidth, // 进度条图片的右
                bitmap.height // 进度条图片的下
            )

            // 将要画的目标进度rect
            destRect.set(
                0, // 进度条图片的左
                0,  // 进度条图片的上
                targetWidth, // 进度条图片的右
                height // 进度条图片的下
            )

            // The destination always spans the full view height, so the bitmap is scaled
            // vertically to fit.
            canvas.drawBitmap(
                bitmap,
                srcRect, // 原bitmap裁剪的部分
                destRect, // 圖片最终cavas宽度的大小
                null
            )
        }
        // 画进度条图片 end --------------------------------------------------------------------
    }

    /**
     * 设置进度，范围限制在0到1之间
     */
    fun setProgress(percent: Float) {
        // Out-of-range input is clamped, e.g. 1.3 becomes 1 and -0.2 becomes 0.
        val offset = percent.coerceIn(0f, 1f)
        this.progress = offset
        invalidate()
    }

    /**
     * 设置进度条背景色
     * 这个方法需要在主线程里面执行
     */
    fun setProgressBackgroundColor(int: Int) {
        this.progressBackgroundColor = int
        invalidate()
    }

    /**
     * 设置进度条图片
     * 这个方法需要在主线程里面执行
     */
    fun setProgressResource(resId: Int) {
        this.progressResId = resId
        // Decodes the whole resource on each call and replaces the bitmap that onDraw uses.
        this.progressBitmap = BitmapFactory.decodeResource(resources, resId)
        invalidate()
    }

}
