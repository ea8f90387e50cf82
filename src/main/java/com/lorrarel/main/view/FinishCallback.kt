/*
 * Runs when the SVGA animation started by ShowVideoPkStartSvgaNew ends. It reads that object's
 * view, isChange flag and callback through outer, reports true, clears the layout background and
 * passes false to setVisibleOrInvisible for both the animation view and the whole view.
 */
package com.lorrarel.main.view

import android.graphics.Color
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.opensource.svgaplayer.SVGAImageView

class FinishCallback(
    private val outer: ShowVideoPkStartSvgaNew
) : SvgaAnimationCallback() {
    override fun onFinished() {
        super.onFinished()
        outer.onPkSvgFinish?.invoke(true)
        // Undoes the FIT_CENTER that ShowVideoPkStartSvgaNewMainThread sets in the same isChange
        // case.
        if (outer.isChange) {
            outer.view.findViewById<SVGAImageView>(R.id.voiceGameSvg)
                .apply {
                    scaleType = ImageView.ScaleType.FIT_START
                }
        }
        outer.view.findViewById<ConstraintLayout>(R.id.voiceGameLayout)
            .setBackgroundColor(Color.parseColor("#00000000"))

        outer.view.findViewById<SVGAImageView>(R.id.voiceGameSvg)
            .setVisibleOrInvisible(false)
        outer.view.setVisibleOrInvisible(false)

    }
}
