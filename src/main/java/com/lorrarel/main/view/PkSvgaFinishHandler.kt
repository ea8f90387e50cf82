/*
 * Handles the result of loading an SVGA animation. A null entity reports false to onPkSvgFinish at
 * once. A loaded entity first gets ShowPkSvgaFinishedCallback attached to the voiceGameSvg view,
 * then voiceGameLayout and voiceGameSvg are resized. Playback then goes to runOnBackground through
 * PlayVideoOnMainThread. The layout always spans manager.screenW; the animation view spans half of
 * it when isChange is set.
 */
package com.lorrarel.main.view

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity

internal class PkSvgaFinishHandler(
    val manager: PkStartSvgKlevelManagerView,
    val onPkSvgFinish: ((Boolean) -> Unit)?,
    val isChange: Boolean,
    val showShadow: Boolean
) : (SVGAVideoEntity?) -> Unit {
    override fun invoke(entity: SVGAVideoEntity?) {
        if (entity == null) {
            onPkSvgFinish?.invoke(false)
        } else {
            manager.findViewById<SVGAImageView>(R.id.voiceGameSvg)
                .setCallback(ShowPkSvgaFinishedCallback(this))

            // With a screenW of 1080, isChange gives an animation width of 540 and otherwise 1080;
            // integer division drops an odd pixel.
            val voiceGameW = if (isChange) manager.screenW / 2 else manager.screenW

            val layout =
                manager.findViewById<ConstraintLayout>(R.id.voiceGameLayout)
            val params = layout.layoutParams
            params.width = manager.screenW
            // The height changes only when ShowPkSvgaMinusOne3 returns non-null; otherwise the
            // current height stays.
            ShowPkSvgaMinusOne3(params.width)?.let { params.height = it }
            layout.layoutParams = params

            val gameSvg = manager.findViewById<SVGAImageView>(R.id.voiceGameSvg)
            val gameParams = gameSvg.layoutParams
            gameParams.width = voiceGameW
            ShowPkSvgaMinusOne3(voiceGameW)?.let { gameParams.height = it }
            gameSvg.layoutParams = gameParams

            val svgImage = manager.findViewById<SVGAImageView>(R.id.voiceGameSvg)
            if (svgImage != null) {
                val params = svgImage.layoutParams as ViewGroup.MarginLayoutParams
                // The top margin is 135 dp, converted to pixels by dp2px for the manager's
                // context.
                params.topMargin = dp2px(manager.context, 135)
            }
            runOnBackground(PlayVideoOnMainThread(this, entity))
        }
    }
}
