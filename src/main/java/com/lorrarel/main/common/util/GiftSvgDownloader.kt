/*
 * Starts a gift download only when the target file is missing from the .gift/ directory, and only
 * logs the result. Any Throwable thrown while checking or starting the download is swallowed.
 */
package com.lorrarel.main.common.util

import android.content.Context
import com.lorrarel.base.utils.NineShowFilePathManager
import com.lorrarel.main.common.util.svg.down.DownloadCallback2
import com.lorrarel.main.common.util.svg.down.GiftDownloader
import java.io.File

/**
 * 下载礼物
 */
fun downloadGiftSvg(context: Context?, url: String, path: String){
    try {
        // path is both the file name checked under .gift/ and the name handed to the downloader,
        // so a finished download is what the next call finds and skips.
        val file = File(NineShowFilePathManager.getInstanceLazy().resolvePath(".gift/"), path)
        if (!file.exists()){
            val loader = GiftDownloader(context)
            loader.download(url, path, object : DownloadCallback2 {
                override fun onSuccess() {
                    LogUtil.logWarnWithTag("Romantic","下载完成" + path)
                }

                override fun onFailure(e: String?) {
                    LogUtil.logWarnWithTag("Romantic","下载失败" + e)
                }
            })
        }
    }catch (e:Throwable){
        // 下载出错时忽略
    }
}
