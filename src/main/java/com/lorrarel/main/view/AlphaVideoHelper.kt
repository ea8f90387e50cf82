/*
 * Keeps one video file in the app cache directory, named after the part of
 * NineShowApplication.videoUrl that follows its first slash. downloadIfNeeded first asks
 * getLocalFilePath for a non-empty cached copy. Only when none exists and the network type reads
 * WIFI does it ask SystemBigResourcesDownManage to fetch the video into that directory.
 */
package com.lorrarel.main.view

import android.content.Context
import android.text.TextUtils
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.SystemBigResourcesDownManage
import java.io.File

object AlphaVideoHelper {

    private const val TAG = "EquipMBLiveAlphaVideoHelper >> :"

    fun downloadIfNeeded(context: Context) {
        val localPath = getLocalFilePath(context)
        // A cached file with content ends the call here, so the dialog resource download below is
        // skipped as well.
        if (!TextUtils.isEmpty(localPath)) return
        val url = getDownloadUrl()
        val fileName = getFileName()
        if (TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName)) {
            // On any other network type nothing is fetched, and a later call checks again.
            if (TextUtils.equals("WIFI", CommonUtils.getNetworkType2())) {
                LogUtil.logDebugWithTag(TAG, "start : start down load video file")
                val dirPath = getCacheDirPath(context)
                SystemBigResourcesDownManage.instance.downloadVideoFile(url, dirPath, fileName, null)
            }
        }
        // Reached whenever no cached file exists, on any network type.
        SystemBigResourcesDownManage.instance.downloadDialogResources()
    }

    fun getCacheDirPath(context: Context): String {
        val cacheDir = context.cacheDir
        return cacheDir.path
    }

    fun getFileName(): String? {
        val url = NineShowApplication.videoUrl ?: return null
        if (TextUtils.isEmpty(url)) return null
        val slashIndex = url.indexOf("/")
        // For "clips/intro.mp4" the slash is at index 5 and the result is "intro.mp4". No slash,
        // or a slash as the last character, gives null.
        return if (slashIndex < 0) null else if (slashIndex + 1 < url.length) url.substring(slashIndex + 1) else null
    }

    private fun getDownloadUrl(): String? {
        LogUtil.logDebugWithTag(TAG, "down load url : ${NineShowApplication.videoUrl ?: "empty"}")
        if (TextUtils.isEmpty(NineShowApplication.videoUrl)) {
            return null
        }
        return NineShowApplication.videoUrl
    }

    fun getLocalFilePath(context: Context): String? {
        val name = getFileName() ?: return null
        val file = File(getCacheDirPath(context), name)
        // A zero-length file counts as absent, so the next downloadIfNeeded on WIFI fetches it
        // again.
        return if (file.exists() && file.length() > 0) {
            file.absolutePath
        } else null
    }
}
