/*
 * Shows and starts the S3 rank animation from the entities built by S3RankSvgaHandler, and is
 * passed to runOnBackground as a no-argument function. The order is: set FIT_CENTER scaling when
 * isChange is set, dim voiceGameLayout with half-opaque black, make the manager and voiceGameSvg
 * visible, then bind svgaVideoEntity with dynamicEntity and start playback.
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

internal class S3RankStartAction(
    private val handler: S3RankSvgaHandler,
    private val svgaVideoEntity: SVGAVideoEntity,
    private val dynamicEntity: SVGADynamicEntity
) : () -> Unit {
    override fun invoke() {
        LogUtil.logDebug(" isPlay onMainThread")
        if (handler.isChange) {
            handler.manager.findViewById<SVGAImageView>(R.id.voiceGameSvg).scaleType =
                ImageView.ScaleType.FIT_CENTER
        }
        // #7f000000 is black at alpha 0x7f, about half opacity; S3RankFinishCallback sets it back
        // to transparent.
        handler.manager.findViewById<ConstraintLayout>(R.id.voiceGameLayout)
            .setBackgroundColor(
                Color.parseColor("#7f000000")
            )
        handler.manager.setVisibleOrGone(true)

        handler.manager.findViewById<SVGAImageView>(R.id.voiceGameSvg).setVisibleOrGone(true)

        // setVideoItem comes before startAnimation, so the avatars and names already put into
        // dynamicEntity appear from the first frame played.
        handler.manager
            .findViewById<SVGAImageView>(R.id.voiceGameSvg)
            .setVideoItem(svgaVideoEntity, dynamicEntity)
        handler.manager
            .findViewById<SVGAImageView>(R.id.voiceGameSvg)
            .startAnimation()
    }
}
