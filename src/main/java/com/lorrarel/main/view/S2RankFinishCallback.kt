/*
 * Runs when the S2 rank animation ends. It sets FIT_START scaling when isChange is set and reports
 * true to the handler's onPkSvgFinish. It then clears the half-transparent backdrop that
 * S2RankStartAction set and hides both voiceGameSvg and the manager.
 */
package com.lorrarel.main.view

import android.graphics.Color
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.opensource.svgaplayer.SVGAImageView

internal class S2RankFinishCallback(private val handler: S2RankSvgaHandler) :
    SvgaAnimationCallback() {
    override fun onFinished() {
        super.onFinished()
        if (handler.isChange) {
            handler.manager.findViewById<SVGAImageView>(R.id.voiceGameSvg).scaleType =
                ImageView.ScaleType.FIT_START
        }
        // onPkSvgFinish is called before the views are cleared and hidden.
        handler.onPkSvgFinish?.invoke(true)
        handler.manager.findViewById<ConstraintLayout>(R.id.voiceGameLayout)
            .setBackgroundColor(
                Color.parseColor("#00000000")
            )
        handler.manager
            .findViewById<SVGAImageView>(R.id.voiceGameSvg)
            .setVisibleOrGone(false)

        handler.manager.setVisibleOrGone(false)
    }

}
