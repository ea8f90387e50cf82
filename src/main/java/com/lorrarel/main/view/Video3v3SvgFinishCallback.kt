/*
 * Runs when the 3v3 animation ends. It reports true through onPkSvgFinish, then reverses what
 * Video3v3PlayOnMain set: FIT_START when isChange is true, a fully transparent background, and a
 * hidden SVGA view and owner.
 */
package com.lorrarel.main.view

import android.graphics.Color
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.opensource.svgaplayer.SVGAImageView

internal class Video3v3SvgFinishCallback(
    private val loaded: Video3v3PkStartSvgaLoaded,
) : SvgaAnimationCallback() {
    override fun onFinished() {
        super.onFinished()
        // The listener runs before the views are hidden.
        loaded.onPkSvgFinish?.invoke(true)
        if (loaded.isChange) {
            loaded.owner.findViewById<SVGAImageView>(R.id.voiceGameSvg).scaleType = ImageView.ScaleType.FIT_START
        }
        loaded.owner.findViewById<ConstraintLayout>(R.id.voiceGameLayout).setBackgroundColor(Color.parseColor("#00000000"))
        loaded.owner.findViewById<SVGAImageView>(R.id.voiceGameSvg).setVisibleOrGone(false)
        loaded.owner.setVisibleOrGone(false)
    }
}
