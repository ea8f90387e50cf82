/*
 * Restores the overlay when an animation finishes. It puts the player back to FIT_START when
 * isChange is set, and sets the top margin to 105 dp. It then calls onPkSvgFinish with true,
 * clears the background, and hides the player and the manager. The caller's callback runs before
 * the views are hidden.
 */
package com.lorrarel.main.view

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.opensource.svgaplayer.SVGAImageView

internal class ShowPkSvgaFinishedCallback(private val state: PkSvgaFinishHandler) :
    SvgaAnimationCallback() {
    override fun onFinished() {
        super.onFinished()
        if (state.isChange) {
            state.manager.findViewById<SVGAImageView>(R.id.voiceGameSvg)!!
                .setScaleType(ImageView.ScaleType.FIT_START)
        }
        state.manager.findViewById<SVGAImageView>(R.id.voiceGameSvg)?.let {
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = state.manager.context.dpIntToPx(105)
        }
        state.onPkSvgFinish?.invoke(true)
        state.manager.findViewById<ConstraintLayout>(R.id.voiceGameLayout)!!
            .setBackgroundColor(Color.parseColor("#00000000"))
        state.manager.findViewById<SVGAImageView>(R.id.voiceGameSvg).setVisibleOrGone(false)
        state.manager.setVisibleOrGone(false)
    }
}
