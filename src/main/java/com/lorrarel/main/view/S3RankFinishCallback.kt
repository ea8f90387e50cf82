/*
 * Runs when the S3 rank animation ends. It sets FIT_START scaling when isChange is set and reports
 * true to onPkSvgFinish. It then clears the half-transparent backdrop that S3RankStartAction set
 * and hides voiceGameSvg and the manager. Unlike the S2 callback, it gets manager, isChange and
 * onPkSvgFinish directly rather than through the handler.
 */
package com.lorrarel.main.view

import android.graphics.Color
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.opensource.svgaplayer.SVGAImageView

internal class S3RankFinishCallback(
    private val manager: PkStartSvgKlevelManagerView,
    private val isChange: Boolean,
    private val onPkSvgFinish: ((Boolean) -> Unit)?
) :
    SvgaAnimationCallback() {
    override fun onFinished() {
        super.onFinished()
        if (isChange) {
            manager.findViewById<SVGAImageView>(R.id.voiceGameSvg).scaleType =
                ImageView.ScaleType.FIT_START
        }
        // The finish report goes out before the backdrop is cleared and the views are hidden.
        onPkSvgFinish?.invoke(true)
        manager.findViewById<ConstraintLayout>(R.id.voiceGameLayout)
            .setBackgroundColor(
                Color.parseColor("#00000000")
            )
        manager
            .findViewById<SVGAImageView>(R.id.voiceGameSvg)
            .setVisibleOrGone(false)

        manager.setVisibleOrGone(false)
    }

}
