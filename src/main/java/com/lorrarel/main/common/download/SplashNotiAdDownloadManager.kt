/*
 * Caches a splash video in one directory, keyed by a name taken from its URL. getCachedVideo
 * returns the cached file only when it exists, has bytes and is marked finished in AppPrefs.
 * Otherwise it deletes any partial file, schedules a download and returns (null, false), so the
 * caller gets the video on a later call. Only the download success callback saves the finished
 * mark, and it is keyed by the same file name.
 */
package com.lorrarel.main.common.download

import android.text.TextUtils
import com.lorrarel.base.utils.NineShowFilePathManager
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ConnectionScheduler
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

class SplashNotiAdDownloadManager {

    private val TAG = "SplashVideoAdDownloadManager"

    /**
     * @return 返回开屏缓存视频路径
     */
    val cacheDir: String = NineShowFilePathManager.instance.resolvePath("splashcover")


    /**
     *
     *  videoUrl: String
     * @return Pair<File?, Boolean> : 第一个值是缓存文件(为空表示不可用)，第二个值表示缓存文件是否存在且已标记下载完成
     *   缓存不可用时删除本地文件，并启动网络下载，返回 Pair(null, false)
     */
    fun getCachedVideo(videoUrl: String): Pair<File?, Boolean> {
        // The name is the text between the last "/" and the last ".", so ".../media/clip.mp4"
        // gives "clip". With no "." after the last "/", the whole last segment is used.
        val fileName = extractFileName(videoUrl);
        val cacheFile = File(cacheDir, fileName)
        LogUtil.w(TAG, "$fileName-------------------${cacheFile.absolutePath}--------${AppPrefs.getInstance().isSplashVideoPlayed(fileName)}")
        // exists() is checked first, so readAvailableBytes never creates the file here. URLs with
        // the same last segment, such as .../a/clip.mp4 and .../b/clip.mp4, share one cache file
        // and one flag.
        if (cacheFile.exists() && readAvailableBytes(cacheFile) > 0 && AppPrefs.getInstance().isSplashVideoPlayed(fileName)){
            return Pair(cacheFile, true)
        }else{
            cacheFile.delete()
        }

        // 启动异步下载任务
        ConnectionScheduler.getInstance().execute {
            // Runs on ConnectionScheduler. Each miss schedules another download, and nothing is
            // reported back to this call.
            download(videoUrl,fileName)
        }
        return Pair(null, false)
    }



    private fun extractFileName(url: String) = if (!TextUtils.isEmpty(url)) url.substring(url.lastIndexOf("/") + 1).substringBeforeLast(".") else ""

    /**
     * Uses FileInputStream.available() as the size. A missing file is created empty and gives 0,
     * and any I/O error also gives 0.
     */
    fun readAvailableBytes(file: File):Long{
        var inputStream: FileInputStream? = null
        var length : Long = 0L
        try {
            if(!file.exists()){
                file.createNewFile()
            }else{
                inputStream = FileInputStream(file)
                length = inputStream.available().toLong()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
            }
        }
        return  length
    }



    private fun download(url: String, fileName : String) {
        DownloadManager.getInstance().download(url, cacheDir,fileName, object :
            DownloadManager.DownloadListener2 {
            // No flag is saved on failure, so the next getCachedVideo call deletes the leftover
            // file and downloads again.
            override fun onDownloadFailed(e: Exception?) {

            }

            override fun onDownloadSuccess(file: File?) {
                LogUtil.w(TAG, "下载完成${url}")
                file?.takeIf { it.exists() }?.let {
                    AppPrefs.getInstance().saveSplashVideoPlayed(fileName)
                }
            }

            override fun onDownloading(progress: Long, total: Long) {

            }

        })
    }

    /**
     * The lazy initializer runs at most once, even if several threads access it first.
     */
    companion object {
        /**
         * SplashNotiAdDownloadManager单例
         */
        val instance: SplashNotiAdDownloadManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SplashNotiAdDownloadManager() }

        /** The shared instance, [instance]. */
        fun getInstanceLazy(): SplashNotiAdDownloadManager = instance

    }
}
