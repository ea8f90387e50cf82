/*
 * A Glide bitmap transformation that scales an image to a fixed dp height while keeping its aspect
 * ratio. If the resulting width would exceed the maximum dp width, the width is capped and the
 * height follows. outWidth and outHeight are ignored. Equality, hash and disk cache key all derive
 * from the two dp values, so instances with equal values count as the same transformation.
 */
package com.lorrarel.main.view

import android.content.Context
import android.graphics.Bitmap
import android.util.TypedValue
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import kotlin.math.roundToInt

/**
 * 条件缩放
 *
 * @param context
 * @param defaultHeightDp 缩放目标高度 （高度）
 * @param maxWidthDp 缩放后不能超过的宽度 （宽度）
 */
class ConditionalResizeTransformation(
    context: Context,
    private val defaultHeightDp: Float,
    private val maxWidthDp: Float
) : BitmapTransformation() {

    /**
     * Pixel sizes are fixed at construction from the display density and truncated by toInt.
     */
    private val targetHeightPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        defaultHeightDp,
        context.resources.displayMetrics
    ).toInt()
    private val maxWidthPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        maxWidthDp,
        context.resources.displayMetrics
    ).toInt()


    private val cacheKey = "com.lorrarel.main.view.ConditionalResizeTransformation.$defaultHeightDp.$maxWidthDp"
    private val cacheKeyBytes = cacheKey.toByteArray(Charsets.UTF_8)
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val originalWidth = toTransform.width
        val originalHeight = toTransform.height

        // Guards the aspect-ratio division against a zero height.
        if (originalHeight <= 0) return toTransform

        val aspectRatio = originalWidth.toFloat() / originalHeight
        val newWidth: Int
        val newHeight: Int

        val scaledWidth = targetHeightPx * aspectRatio

        // E.g. with a target of 100px and a max of 300px, a 400x200 image becomes 200x100, while a
        // 900x100 image becomes 300x33.
        if (scaledWidth <= maxWidthPx) {
            newWidth = scaledWidth.roundToInt()
            newHeight = targetHeightPx
        } else {
            newWidth = maxWidthPx
            newHeight = (newWidth / aspectRatio).roundToInt()
        }

        // The input is returned unchanged when the sizes already match; otherwise a new scaled
        // bitmap is created rather than taken from the pool.
        if (newWidth == originalWidth && newHeight == originalHeight) {
            return toTransform
        }

        return Bitmap.createScaledBitmap(toTransform, newWidth, newHeight, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKeyBytes)
    }

    override fun equals(other: Any?): Boolean {
        return other is ConditionalResizeTransformation &&
                other.defaultHeightDp == defaultHeightDp &&
                other.maxWidthDp == maxWidthDp
    }

    override fun hashCode(): Int {
        return cacheKey.hashCode()
    }
}
