package util

import android.content.Context

/**
 * Sizes given for the 360dp-wide design, scaled to the screen the app runs on.
 */
object DimensionUtil {

    /** A text size in sp for the design width, scaled by the screen's width in dp. */
    fun scaleTextSize(context: Context, size: Float): Float {
        val metrics = context.resources.displayMetrics
        val widthDp = metrics.widthPixels / metrics.density
        return size * widthDp / 360f
    }
}
