/*
 * Runs the playback step for Video3v3PkStartSvgaLoaded. It tints the game layout semi-transparent
 * black and sets the SVGA view to FIT_CENTER when isChange is true. It then shows the owner and
 * the SVGA view, binds the prepared entity with its dynamic images, and starts the animation.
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

internal class Video3v3PlayOnMain(
    private val loaded: Video3v3PkStartSvgaLoaded,
    private val svgaVideoEntity: SVGAVideoEntity,
    private val dynamicEntity: SVGADynamicEntity,
) : () -> Unit {
    override fun invoke() {
        LogUtil.logDebug(" isPlay onMainThread")
        // FIT_CENTER is set only in the half-width case. Video3v3SvgFinishCallback restores
        // FIT_START when the animation ends.
        if (loaded.isChange) {
            loaded.owner.findViewById<SVGAImageView>(R.id.voiceGameSvg).scaleType = ImageView.ScaleType.FIT_CENTER
        }
        loaded.owner.findViewById<ConstraintLayout>(R.id.voiceGameLayout).setBackgroundColor(Color.parseColor("#7f000000"))
        loaded.owner.setVisibleOrGone(true)
        loaded.owner.findViewById<SVGAImageView>(R.id.voiceGameSvg).setVisibleOrGone(true)
        // The entity must be bound before startAnimation is called, because startAnimation plays
        // whatever item the view currently holds.
        loaded.owner.findViewById<SVGAImageView>(R.id.voiceGameSvg).setVideoItem(svgaVideoEntity, dynamicEntity)
        loaded.owner.findViewById<SVGAImageView>(R.id.voiceGameSvg).startAnimation()
    }
}
