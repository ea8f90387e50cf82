/*
 * Starts a background download of a gift image into the zip cache directory when its local file is
 * absent or empty. Each gift id's last start time is kept in a map, and the instance lock guards
 * it. This stops repeated calls for the same gift from starting overlapping threads within 30
 * seconds. Every exception is swallowed, and the companion object creates a shared instance
 * lazily.
 */
package com.lorrarel.main.common.util.gift

import android.text.TextUtils
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.LogUtil
import java.io.File

class GiftImageDownloader {
    /**
     * Maps a gift id to the millisecond time its last download thread was started.
     */
    var downloadTimes:LinkedHashMap<String,Long> = LinkedHashMap(150)
    /** Same as [downloadIfMissing]. */
    fun download(file: File, gid: String, v: String) = downloadIfMissing(file, gid, v)

    fun downloadIfMissing(file: File,gid:String,v:String) {
        try {
            if (TextUtils.equals(gid,"0")) {
                return
            }
            if (!file.exists() || file.length()==0L) {
                val cacheDir = CommonUtil.getZipCacheDir()
                // The check and the update happen under the same lock, so two threads asking for
                // one gift at once start at most one download.
                val shouldStart = synchronized(this) {
                    val time = downloadTimes[gid] ?: 0L
                    // retry the same gift at most once every 30 seconds
                    if (downloadTimes[gid] == null || (System.currentTimeMillis() - time > 30000)) {
                        downloadTimes[gid] = System.currentTimeMillis()
                        true
                    } else {
                        false
                    }
                }
                if (shouldStart) {
                    Thread(Runnable {
                        LogUtil.logDebug("Url:${ConfigManager.getInstance().replaceResourceDomain("https://img.live-app.example/resource/mobile/image/chat/mgift")}$gid.png?v=$v")
                        // The saved name mgift<gid>_<v> matches the file GiftBitmapCache reads.
                        // The URL instead ends in <gid>.png with v as a query parameter.
                        CommonUtil.downloadFileIfAbsent(
                            cacheDir,
                            "${ConfigManager.getInstance()
                                .replaceResourceDomain("https://img.live-app.example/resource/mobile/image/chat/mgift")}$gid.png?v=$v",
                            "mgift${gid}_$v"
                        )
                    }).start()
                }
            }
        }catch (e:Exception){}
    }

    companion object{
        private var instance: GiftImageDownloader? = null

        fun getInstance(): GiftImageDownloader{
            return getOrCreateInstance()
        }

        fun getOrCreateInstance(): GiftImageDownloader {
            if (instance == null) {
                instance =
                    GiftImageDownloader()
            }
            return instance!!
        }
    }
}
