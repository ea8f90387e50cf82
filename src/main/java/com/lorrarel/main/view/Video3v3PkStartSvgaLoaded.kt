/*
 * Handles a loaded 3v3 start animation. A null entity reports onPkSvgFinish(false). Otherwise it
 * sizes the layout and the SVGA view, binds six head images into a dynamic entity, and hands
 * playback to Video3v3PlayOnMain through runOnBackground. owner, onPkSvgFinish and isChange are
 * internal so that Video3v3PlayOnMain and Video3v3SvgFinishCallback can read them from this
 * instance.
 */
package com.lorrarel.main.view

import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.util.LogUtil
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity

class Video3v3PkStartSvgaLoaded(
    internal val owner: PkStartSvgKlevelManagerView,
    internal val onPkSvgFinish: ((Boolean) -> Unit)?,
    internal val isChange: Boolean,
    private val headUrl: List<String>,
) : (SVGAVideoEntity?) -> Unit {
    override fun invoke(svgaVideoEntity: SVGAVideoEntity?) {
        if (svgaVideoEntity == null) {
            onPkSvgFinish?.invoke(false)
            return
        }
        val imageView = owner.findViewById<SVGAImageView>(R.id.voiceGameSvg)
        // The finish callback keeps a reference to this object and reads its flag and listener
        // only when the animation ends.
        imageView.callback = Video3v3SvgFinishCallback(this)
        // With screenW 1080, isChange gives a 540-wide animation view inside a 1080-wide layout.
        val width = if (isChange) owner.screenW / 2 else owner.screenW
        val gameLayout = owner.findViewById<ConstraintLayout>(R.id.voiceGameLayout)
        val layoutParams = gameLayout.layoutParams
        layoutParams.width = owner.screenW
        // Both height functions return MATCH_PARENT, so the width passed in has no effect on the
        // height.
        layoutParams.height = Video3v3LayoutHeightFn.invoke(layoutParams.width)
        gameLayout.layoutParams = layoutParams
        val gameSvg = owner.findViewById<SVGAImageView>(R.id.voiceGameSvg)
        val svgLayoutParams = gameSvg.layoutParams
        svgLayoutParams.width = width
        svgLayoutParams.height = Video3v3SvgHeightFn.invoke(width)
        gameSvg.layoutParams = svgLayoutParams
        val dynamicEntity = SVGADynamicEntity()

        LogUtil.logDebug(" isPlay runOnBackground")
        // headUrl needs at least six entries, or an IndexOutOfBoundsException is thrown before
        // anything plays. Indexes 0 to 2 fill img_266 to img_268, and indexes 3 to 5 fill img_272
        // to img_274.
        owner.setSvgBitmap(dynamicEntity, headUrl[0], "img_266")
        owner.setSvgBitmap(dynamicEntity, headUrl[1], "img_267")
        owner.setSvgBitmap(dynamicEntity, headUrl[2], "img_268")

        owner.setSvgBitmap(dynamicEntity, headUrl[3], "img_272")
        owner.setSvgBitmap(dynamicEntity, headUrl[4], "img_273")
        owner.setSvgBitmap(dynamicEntity, headUrl[5], "img_274")
        runOnBackground(Video3v3PlayOnMain(this, svgaVideoEntity, dynamicEntity))
    }
}
