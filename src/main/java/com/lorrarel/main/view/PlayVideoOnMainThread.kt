/*
 * Runs once a PK animation has loaded, and starts its playback. When isChange is set, the player
 * is switched to FIT_CENTER. The container gets a shadow-tinted background when showShadow is set,
 * and a fully transparent one otherwise. Both the manager and the player are made visible. The
 * video item is set before startAnimation, because starting needs a loaded entity.
 */
package com.lorrarel.main.view

import android.graphics.Color
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.util.LogUtil
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity

internal class PlayVideoOnMainThread(
    private val state: PkSvgaFinishHandler,
    private val svgaVideoEntity: SVGAVideoEntity
) : () -> Unit {
    override fun invoke() {
        LogUtil.logDebug(" isPlay onMainThread")
        if (state.isChange) {
            state.manager.findViewById<SVGAImageView>(R.id.voiceGameSvg)!!
                .setScaleType(ImageView.ScaleType.FIT_CENTER)
        }
        state.manager.findViewById<ConstraintLayout>(R.id.voiceGameLayout)!!
            .setBackgroundColor(if (state.showShadow) Color.parseColor("#7f000000") else Color.parseColor(
                "#00000000"
            ))
        state.manager.setVisibleOrGoneNullable(true)
        state.manager.findViewById<SVGAImageView>(R.id.voiceGameSvg)
            .setVisibleOrGoneNullable(true)
        state.manager.findViewById<SVGAImageView>(R.id.voiceGameSvg)!!
            .setVideoItem(svgaVideoEntity)
        state.manager.findViewById<SVGAImageView>(R.id.voiceGameSvg)!!.startAnimation()
    }
}
