/*
 * Runs the deferred display step for ShowVideoPkStartSvgaNew. It sets the layout's background
 * colour, switches the animation view to FIT_CENTER when isChange, makes the whole view and the
 * animation view visible, binds the entity with its dynamic entity and starts playback.
 * FinishCallback reverses the background, scale type and visibility when the animation ends.
 */
package com.lorrarel.main.view

import android.graphics.Color
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.util.LogUtil
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity

class ShowVideoPkStartSvgaNewMainThread(
    private val outer: ShowVideoPkStartSvgaNew,
    private val svgaVideoEntity: SVGAVideoEntity,
    private val dynamicEntity: SVGADynamicEntity,
) : () -> Unit {

    override fun invoke() {
        LogUtil.logDebug(" isPlay onMainThread")
        outer.view.findViewById<ConstraintLayout>(R.id.voiceGameLayout)
            .setBackgroundColor(Color.parseColor("#7f000000"))
        if (outer.isChange) {
            outer.view.findViewById<SVGAImageView>(R.id.voiceGameSvg).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
        }
        outer.view.setVisibleOrGone(true)
        outer.view.findViewById<SVGAImageView>(R.id.voiceGameSvg)
            .setVisibleOrGone(true)
        // Binding has to happen before startAnimation, since the animation plays whatever item is
        // set.
        outer.view.findViewById<SVGAImageView>(R.id.voiceGameSvg)
            .setVideoItem(svgaVideoEntity, dynamicEntity)
        outer.view.findViewById<SVGAImageView>(R.id.voiceGameSvg).startAnimation()
    }

}
