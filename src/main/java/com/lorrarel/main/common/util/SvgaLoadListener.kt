/*
 * Logs the SVGA parse result under svgName and, on success, passes the entity to onFinish when one
 * is given.
 */
package com.lorrarel.main.common.util

import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

open class SvgaLoadListener (private val svgName: String? = null, val onFinish: ((SVGAVideoEntity) -> Unit)? = null) : SVGAParser.ParseCompletion {

    override fun onComplete(videoItem: SVGAVideoEntity) {
        LogUtil.logDebugWithTag("VoiceWaitGameSvgHelper : ", "onComplete : $svgName")
        onFinish?.invoke(videoItem)
    }

    override fun onError() {
        LogUtil.logDebugWithTag("VoiceWaitGameSvgHelper : ", "onError : $svgName")
        // On a parse error, deletes the stored file named svgName.
        SystemBigResourcesDownManage.getInstance().deleteFile(svgName)
    }
}
