/*
 * Follows the same flow as ShowVideoPkStartSvga but without text or avatar replacement. For a
 * loaded entity it installs FinishCallback, sizes the layout to screenW and the animation view to
 * screenW or half of it, then passes ShowVideoPkStartSvgaNewMainThread with an empty dynamic
 * entity to runOnBackground. FinishCallback and that step read view, isChange and onPkSvgFinish
 * through this object, which is why they are internal.
 */
package com.lorrarel.main.view

import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.util.LogUtil
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity

class ShowVideoPkStartSvgaNew(
    internal val view: PkStartSvgKlevelManagerView,
    internal val onPkSvgFinish: ((b: Boolean) -> Unit)?,
    internal val isChange: Boolean,
) : (SVGAVideoEntity?) -> Unit {

    override fun invoke(svgaVideoEntity: SVGAVideoEntity?) {
        // A null entity means there is nothing to play, so the callback gets false and the views
        // are left untouched.
        if (svgaVideoEntity == null) {
            onPkSvgFinish?.invoke(false)
        } else {
            view.findViewById<SVGAImageView>(R.id.voiceGameSvg)
                .setCallback(
                    FinishCallback(
                        this
                    )
                )
            val svgViewHeight = if (isChange) {
                view.screenW / 2
            } else {
                view.screenW
            }

            view.findViewById<ConstraintLayout>(R.id.voiceGameLayout).run {
                val params = layoutParams
                params.width = view.screenW
                // The -1 from ShowVideoPkStartSvgaNewHeight makes the layout MATCH_PARENT tall;
                // the elvis fallback applies only to a null result.
                params.height = ShowVideoPkStartSvgaNewHeight(params.width)
                    ?: params.height
                layoutParams = params
            }
            view.findViewById<SVGAImageView>(R.id.voiceGameSvg).run {
                val params = layoutParams
                params.width = svgViewHeight
                params.height =
                    ShowVideoPkStartSvgaNewWidth(params.width)
                        ?: params.height
                layoutParams = params
            }

            val dynamicEntity = SVGADynamicEntity()

            LogUtil.logDebug(" isPlay runOnBackground")
            runOnBackground(
                ShowVideoPkStartSvgaNewMainThread(this, svgaVideoEntity, dynamicEntity)
            )

        }
    }

}
