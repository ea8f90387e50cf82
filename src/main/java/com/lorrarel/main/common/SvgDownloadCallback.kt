/*
 * Receives the result of an SVGA parse and passes the entity to onFinish, or null on error.
 */
package com.lorrarel.main.common

import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.SystemBigResourcesDownManage
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

open class SvgDownloadCallback(
    private val svgName: String,
    val onFinish: ((SVGAVideoEntity?) -> Unit)? = null,
) : SVGAParser.ParseCompletion {
    override fun onComplete(videoItem: SVGAVideoEntity) {
        LogUtil.logDebug("ActivitySvgaDownLoadHelper onComplete : $svgName")
        onFinish?.invoke(videoItem)
    }

    override fun onError() {
        onFinish?.invoke(null)
        LogUtil.logDebug("ActivitySvgaDownLoadHelper onError : $svgName")
        // After a failure, the stored resource named svgName is deleted, after the null callback
        // has run.
        SystemBigResourcesDownManage.getInstance().deleteFile(svgName)
    }
}
