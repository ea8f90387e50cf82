// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android), which the registry doesn't serve:
// the drawable that shows a movie. The library's sprite renderer isn't rebuilt: this one shows the movie's
// first replacement image (or else its first own image) and the replacement texts, fitted to its bounds,
// while it isn't cleared.
package com.opensource.svgaplayer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.widget.ImageView

class SVGADrawable(val videoItem: SVGAVideoEntity, val dynamicItem: SVGADynamicEntity) : Drawable() {

    constructor(videoItem: SVGAVideoEntity) : this(videoItem, SVGADynamicEntity())

    var cleared = true
        internal set(value) {
            if (field != value) {
                field = value
                invalidateSelf()
            }
        }

    var currentFrame = 0
        internal set(value) {
            if (field != value) {
                field = value
                invalidateSelf()
            }
        }

    var scaleType: ImageView.ScaleType = ImageView.ScaleType.MATRIX

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    init {
        dynamicItem.onChanged = { invalidateSelf() }
    }

    override fun draw(canvas: Canvas) {
        if (cleared) {
            return
        }
        val area = bounds
        if (area.isEmpty) {
            return
        }
        val bitmap = dynamicItem.dynamicImage.entries.firstOrNull { dynamicItem.dynamicHidden[it.key] != true }?.value
            ?: videoItem.imageMap.entries.firstOrNull { dynamicItem.dynamicHidden[it.key] != true }?.value
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, fit(bitmap, area), paint)
        }
        var y = area.top.toFloat()
        for ((key, text) in dynamicItem.dynamicText) {
            if (dynamicItem.dynamicHidden[key] == true) continue
            val textPaint = dynamicItem.dynamicTextPaint[key] ?: continue
            y += textPaint.textSize
            canvas.drawText(text, area.exactCenterX() - textPaint.measureText(text) / 2f, y, textPaint)
        }
        for ((key, layout) in dynamicItem.dynamicStaticLayoutText) {
            if (dynamicItem.dynamicHidden[key] == true) continue
            canvas.save()
            canvas.translate(area.exactCenterX() - layout.width / 2f, y)
            layout.draw(canvas)
            canvas.restore()
            y += layout.height
        }
    }

    private fun fit(bitmap: Bitmap, area: Rect): RectF {
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            return RectF(area)
        }
        val scale = minOf(area.width() / bitmap.width.toFloat(), area.height() / bitmap.height.toFloat())
        val width = bitmap.width * scale
        val height = bitmap.height * scale
        val left = when (scaleType) {
            ImageView.ScaleType.FIT_START -> area.left.toFloat()
            ImageView.ScaleType.FIT_END -> area.right - width
            else -> area.exactCenterX() - width / 2f
        }
        val top = when (scaleType) {
            ImageView.ScaleType.FIT_START -> area.top.toFloat()
            ImageView.ScaleType.FIT_END -> area.bottom - height
            else -> area.exactCenterY() - height / 2f
        }
        return RectF(left, top, left + width, top + height)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun getAlpha(): Int = paint.alpha

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
