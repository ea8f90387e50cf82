/*
 * Receives the SVGAParser result for the manager's current gift. On success it fills an
 * SVGADynamicEntity from the gift's svgRes, caches the parsed animation when there is no dynamic
 * content, starts playback in the given view and adds the caption overlay. On failure it frees the
 * manager's busy flag and calls playNext, so the queue keeps moving.
 */
package com.lorrarel.main.common.util.svg

import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import com.lorrarel.main.R
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.gift.SvgaMemoryCache
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class SvgParseCallback(
    private val view: SVGAImageView,
    private val manager: LiveSvgEnumManager,
) : SVGAParser.ParseCompletion {
    override fun onComplete(videoItem: SVGAVideoEntity) {
        LogUtil.logWarnWithTag(
            manager.logTag,
            "ParseCompletion onComplete    size = ${manager.pendingGifts.size}     "
        )

        // Entries missing a resUrl or key are skipped; each remaining entry fills the SVGA slot
        // named by its key.
        val dynamicEntity = SVGADynamicEntity()
        if(manager.currentGift?.svgRes != null){
            manager.currentGift?.svgRes?.forEach {
                if(it != null && !TextUtils.isEmpty(it.resUrl)){
                    if(!TextUtils.isEmpty(it.key)){
                        // resType 1 renders resUrl as text in a 400 px wide layout. A textColor
                        // that Color.parseColor cannot parse keeps the paint's default colour.
                        if(it.resType == 1){
                            val paint = TextPaint()
                            paint.textSize = it.textSize.toFloat()
                            paint.isFakeBoldText = true
                            paint.color = runCatching { Color.parseColor(it.textColor) }.getOrDefault(paint.color)
                            paint.textAlign = Paint.Align.LEFT
                            // textAlign values 0, 1 and 2 give normal, centre and opposite
                            // alignment; other values centre.
                            val alignment = when (it.textAlign) {
                                0 -> Layout.Alignment.ALIGN_NORMAL
                                1 -> Layout.Alignment.ALIGN_CENTER
                                2 -> Layout.Alignment.ALIGN_OPPOSITE
                                else -> Layout.Alignment.ALIGN_CENTER
                            }
                            val staticLayout =
                                StaticLayout(
                                    it.resUrl,
                                    paint,
                                    400,
                                    alignment,
                                    1f,
                                    0f,
                                    true
                                )
                            dynamicEntity.setDynamicText(staticLayout, it.key)
                        }else{
                            dynamicEntity.setDynamicImage(it.resUrl, it.key)
                        }
                    }
                }
            }
        }
        // Only gifts with no svgRes are stored in SvgaMemoryCache under their gid. playSvgaGift
        // reads that cache first and skips parsing on the next play of that gid.
        if(manager.currentGift?.svgRes == null || manager.currentGift?.svgRes?.size == 0) {
            SvgaMemoryCache.getInstance().put(manager.currentGift?.gid.toString(), videoItem)
        }
        view.setVideoItem(videoItem, dynamicEntity)
        view.startAnimation()

        // The overlay is added after playback starts, in the view's parent, the same as in the
        // cached path of playSvgaGift.
        manager.addDisplayTextViews(view.parent)
    }

    /**
     * Clearing the flag before playNext lets the next gift start instead of being blocked by this
     * failed one.
     */
    override fun onError() {
        LogUtil.logWarnWithTag(manager.logTag, "ParseCompletion onError ")
        manager.viewStub?.setTag(R.id.tag_svg_anim, null)
        manager.playNext()
    }

}
