/*
 * Receives a parsed SVGA animation, sets it on the view held by the soft reference and starts
 * playback. If the reference is null or already cleared, nothing happens, and parse errors are
 * ignored.
 */
package com.lorrarel.main.common.util

import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.SoftReference

class SvgaLoadCallback(val mViewSoftReference: SoftReference<SVGAImageView>?) :
    SVGAParser.ParseCompletion {

    override fun onComplete(videoItem: SVGAVideoEntity) {
        mViewSoftReference?.get()?.setVideoItem(videoItem)
        mViewSoftReference?.get()?.startAnimation()
    }

    override fun onError() {
    }
}
