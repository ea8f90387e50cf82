package com.lorrarel.main.common.util

import com.lorrarel.base.utils.NineShowFilePathManager
import com.lorrarel.main.common.download.DownloadManager
import java.io.File

/**
 * Fetches the emoji pack (a zip) and unpacks it into the app's emoji folder.
 */
class EmojiDownloader {

    fun emojiDir(): File = FileUtils.getAppDir(NineShowFilePathManager.emojiFolder)

    /**
     * Downloads on the calling thread (or a worker from the main thread); the zip is removed once
     * it has been unpacked.
     */
    fun downloadEmoji(url: String) {
        val dir = emojiDir()
        DownloadManager.getInstance().download(url, dir.absolutePath, ZIP_NAME, object : DownloadManager.DownloadListener2 {
            override fun onDownloadSuccess(file: File?) {
                val unzipped = FileUtils.unzip(dir.absolutePath, ZIP_NAME)
                LogUtil.logDebugWithTag(TAG, "emoji zip unpacked: $unzipped")
                FileUtils.delete(File(dir, ZIP_NAME))
            }

            override fun onDownloading(progress: Long, total: Long) {
            }

            override fun onDownloadFailed(e: Exception?) {
                LogUtil.logWarnWithTag(TAG, "emoji zip download failed: ${e?.message}")
            }
        })
    }

    companion object {
        const val TAG = "EmojiDownloader"
        const val ZIP_NAME = "emoji.zip"

        val instance: EmojiDownloader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EmojiDownloader() }
    }
}
