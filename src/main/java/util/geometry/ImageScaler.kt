/*
 * Works out how an image of a given size is scaled and placed inside a view for each
 * ImageView.ScaleType, writing the result into public mutable fields. computeScale resets the
 * fields, then fills per-axis scales, one overall scale, the offset of the scaled image's top-left
 * corner and the widthLimited flag. Callers read the fields after each call, since nothing is
 * returned. For every type except FIT_XY, widthLimited is true exactly when the width-fit factor
 * was used.
 */
package util.geometry

import android.widget.ImageView
import kotlin.math.max

class ImageScaler {

    /**
     * Offsets are in view pixels and give where the scaled image's top-left corner sits.
     */
    var offsetX: Float = 0f
    var offsetY: Float = 0f
    var scaleX: Float = 1f
    var scaleY: Float = 1f
    /**
     * Single scale factor; FIT_XY stores the larger of scaleX and scaleY here.
     */
    var scale: Float = 1f
    var widthLimited: Boolean = false

    fun computeScale(
        viewWidth: Float,
        viewHeight: Float,
        imageWidth: Float,
        imageHeight: Float,
        scaleType: ImageView.ScaleType
    ) {
        // Any zero dimension returns before reset, so the fields keep the previous result.
        if (viewWidth == 0f || viewHeight == 0f || imageWidth == 0f || imageHeight == 0f) return
        reset()

        // These unscaled centering offsets are only used when the image is not scaled (CENTER, and
        // CENTER_INSIDE with a smaller image).
        val offsetDx = (viewWidth - imageWidth) / 2f
        val offsetDy = (viewHeight - imageHeight) / 2f
        // Comparing ratios decides which side fits first: a larger imageRatio means the image is
        // relatively wider than the view.
        val imageRatio = imageWidth / imageHeight
        val viewRatio = viewWidth / viewHeight
        val fitHeightScale = viewHeight / imageHeight
        val fitWidthScale = viewWidth / imageWidth

        when (scaleType) {
            // Axes are stretched independently: a 100 x 100 image in a 200 x 100 view gives scaleX
            // 2, scaleY 1, scale 2 and widthLimited true.
            ImageView.ScaleType.FIT_XY -> {
                scaleX = fitWidthScale
                scaleY = fitHeightScale
                scale = max(scaleX, scaleY)
                widthLimited = scaleX > scaleY
            }
            ImageView.ScaleType.CENTER -> {
                offsetX = offsetDx
                offsetY = offsetDy
            }
            ImageView.ScaleType.FIT_START -> {
                // FIT_START leaves both offsets at 0, so the image is aligned to the top-left.
                if (imageRatio > viewRatio) {
                    scaleX = fitWidthScale
                    scaleY = fitWidthScale
                    widthLimited = true
                } else {
                    scaleX = fitHeightScale
                    scaleY = fitHeightScale
                    widthLimited = false
                }
                scale = scaleX
            }
            // The whole leftover space goes before the image: a 100 x 50 image in a 100 x 200 view
            // scales by 1 and gets offsetY 200 - 50 = 150.
            ImageView.ScaleType.FIT_END -> {
                if (imageRatio > viewRatio) {
                    scaleX = fitWidthScale
                    scaleY = fitWidthScale
                    widthLimited = true
                    scale = scaleX
                    offsetY = viewHeight - imageHeight * fitWidthScale
                } else {
                    scaleX = fitHeightScale
                    scaleY = fitHeightScale
                    widthLimited = false
                    scale = scaleX
                    offsetX = viewWidth - imageWidth * fitHeightScale
                }
            }
            // Half the leftover space goes on each side of the fitted axis.
            ImageView.ScaleType.FIT_CENTER -> {
                if (imageRatio > viewRatio) {
                    scaleX = fitWidthScale
                    scaleY = fitWidthScale
                    widthLimited = true
                    scale = scaleX
                    offsetY = (viewHeight - imageHeight * fitWidthScale) / 2f
                } else {
                    scaleX = fitHeightScale
                    scaleY = fitHeightScale
                    widthLimited = false
                    scale = scaleX
                    offsetX = (viewWidth - imageWidth * fitHeightScale) / 2f
                }
            }
            // This case uses the opposite factor from the fit cases so the image covers the view,
            // giving a negative offset. A 200 x 100 image in a 100 x 100 view scales by 1 with
            // offsetX -50.
            ImageView.ScaleType.CENTER_CROP -> {
                if (imageRatio > viewRatio) {
                    scaleX = fitHeightScale
                    scaleY = fitHeightScale
                    widthLimited = false
                    scale = scaleX
                    offsetX = (viewWidth - imageWidth * fitHeightScale) / 2f
                } else {
                    scaleX = fitWidthScale
                    scaleY = fitWidthScale
                    widthLimited = true
                    scale = scaleX
                    offsetY = (viewHeight - imageHeight * fitWidthScale) / 2f
                }
            }
            ImageView.ScaleType.CENTER_INSIDE -> {
                // Only an image strictly smaller in both dimensions stays unscaled; if either side
                // is equal or larger, it is fitted like FIT_CENTER.
                if (imageWidth < viewWidth && imageHeight < viewHeight) {
                    offsetX = offsetDx
                    offsetY = offsetDy
                } else {
                    if (imageRatio > viewRatio) {
                        scaleX = fitWidthScale
                        scaleY = fitWidthScale
                        widthLimited = true
                        scale = scaleX
                        offsetY = (viewHeight - imageHeight * fitWidthScale) / 2f
                    } else {
                        scaleX = fitHeightScale
                        scaleY = fitHeightScale
                        widthLimited = false
                        scale = scaleX
                        offsetX = (viewWidth - imageWidth * fitHeightScale) / 2f
                    }
                }
            }
            else -> {
                // Remaining types, such as MATRIX, fit by width with no offset.
                scaleX = fitWidthScale
                scaleY = fitWidthScale
                widthLimited = true
                scale = scaleX
            }
        }
    }

    /**
     * Restores the identity result: no offset and scale 1.
     */
    fun reset() {
        offsetX = 0f
        offsetY = 0f
        scaleX = 1f
        scaleY = 1f
        scale = 1f
        widthLimited = false
    }
}
