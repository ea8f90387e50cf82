/*
 * Runs the playback step for ShowVideoPkStartSvga, reading view and isChange from it. It tints the
 * layout semi-transparent black and uses FIT_CENTER in the half-width case. It then shows the view
 * and the SVGA view, binds the entity with its dynamic images, and starts the animation.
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

internal class VideoPlayOnMain(
    private val loaded: ShowVideoPkStartSvga,
    private val svgaVideoEntity: SVGAVideoEntity,
    private val dynamicEntity: SVGADynamicEntity,
) : () -> Unit {
    override fun invoke() {
        LogUtil.logDebug(" isPlay onMainThread")
        loaded.view.findViewById<ConstraintLayout>(R.id.voiceGameLayout).setBackgroundColor(Color.parseColor("#7f000000"))
        // The scale type is changed only when isChange is true. Otherwise the view keeps whatever
        // scale type it already had.
        if (loaded.isChange) {
            loaded.view.findViewById<SVGAImageView>(R.id.voiceGameSvg).scaleType = ImageView.ScaleType.FIT_CENTER
        }
        loaded.view.setVisibleOrGone(true)
        loaded.view.findViewById<SVGAImageView>(R.id.voiceGameSvg).setVisibleOrGone(true)
        // Binding comes before startAnimation so the dynamic images are in place on the first
        // frame.
        loaded.view.findViewById<SVGAImageView>(R.id.voiceGameSvg).setVideoItem(svgaVideoEntity, dynamicEntity)
        loaded.view.findViewById<SVGAImageView>(R.id.voiceGameSvg).startAnimation()
    }
}
