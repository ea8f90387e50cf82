/*
 * Loads an SVGA animation on the IO dispatcher in GlobalScope. It first asks the download manager
 * for a local file at the domain-rewritten base plus name. If a file comes back, it is decoded
 * from a stream; otherwise the animation is decoded straight from the URL. The result reaches the
 * callback through SvgDownloadCallback, and errors caught in the try blocks send null to the
 * callback instead.
 */
package com.lorrarel.main.common

import session.AppContext
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.SystemBigResourcesDownManage
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.net.URL

fun downloadOrUseNetSVGA(
    downloadMain: String,
    downloadName: String,
    downloadCallBack: ((SVGAVideoEntity?) -> Unit)? = null
) {
    GlobalScope.launch(Dispatchers.IO) {
        try {
            LogUtil.logDebug("下载的地址 ======================= ${
                ConfigManager.instance.replaceResourceDomain(downloadMain)
            }$downloadName")
            try {
                val file: File? = SystemBigResourcesDownManage.instance.getSvgaFile(
                    ConfigManager.instance.replaceResourceDomain(downloadMain),
                    downloadName
                )
                // Without a callback the file is still fetched, but nothing is decoded.
                if (downloadCallBack != null) {

                    if (file != null) {
                        // This stream is opened outside the inner try, so a failure here is caught
                        // at the outer level and still reports null.
                        val inputStream = FileInputStream(file)
                        try {
                            val svgaParser = SVGAParser(AppContext.application)
                            // the parser closes the stream once decoding is done
                            svgaParser.decodeFromInputStream(
                                inputStream,
                                downloadName,
                                SvgDownloadCallback(downloadName, { downloadCallBack(it) }),
                                true
                            )
                        } catch (e: Throwable) {
                            // This covers failures thrown while setting up decoding, not failures
                            // reported later through SvgDownloadCallback.
                            downloadCallBack(null)
                        }
                    } else {
                        try {
                            // No separator is added between the parts: a base ending in "/" and
                            // the name "a.svga" join as base + "a.svga".
                            val url = URL("${ConfigManager.instance.replaceResourceDomain(downloadMain)}$downloadName")
                            SVGAParser(AppContext.application).decodeFromURL(
                                url,
                                SvgDownloadCallback(downloadName, { downloadCallBack(it) })
                            )
                        } catch (e: Throwable) {
                            downloadCallBack(null)
                        }
                    }
                }
            } catch (e: Exception) {
                downloadCallBack?.invoke(null)
            }
        } catch (e: Throwable) {
            downloadCallBack?.invoke(null)
        }
    }
}
