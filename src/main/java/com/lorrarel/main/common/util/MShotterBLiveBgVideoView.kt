/*
 * Shows a looping background video, taken from a local cache folder or downloaded into it first.
 * setVideoView makes the view visible and calls loadVideo. loadVideo plays the cached file when it
 * exists and is non-empty; otherwise it hands a download task to ConnectionScheduler, and on
 * success the callback posts back to the view and plays the same cache path. The shared prepared
 * listener starts each clip and loops it, and any error hides the view. Construction schedules a
 * sweep of stale cache files, and detaching from the window stops playback.
 */
package com.lorrarel.main.common.util

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.lorrarel.base.utils.NineShowFilePathManager
import com.lorrarel.main.common.download.DownloadManager
import com.lorrarel.main.view.IntroduceCustomVideoView
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

class MShotterBLiveBgVideoView @JvmOverloads constructor( context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr){
    private val logTag = MShotterBLiveBgVideoView::class.java.simpleName
    var videoView = IntroduceCustomVideoView(context)
    private val cacheDir = NineShowFilePathManager.getInstanceLazy().resolvePath("live_video_bg")
    /**
     * Set only by setVideoView and setVideoViewLocalUrl; reading it before either call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var url: String

    init{
        cleanOldCache()
        videoView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
        addView(videoView)
        videoView.setOnPreparedListener(LoopPreparedListener)
        // On any playback error the whole view is hidden and playback is stopped; returning true
        // marks the error as handled.
        videoView.setOnErrorListener { mp, what, extra ->
            visibility = View.GONE
            try { videoView.stopPlayback() } catch (e: Exception){}
            true
        }
    }

    fun loadVideo(url: String){
        // The cache name is the last path segment, so "a/b/bg.mp4" gives "bg.mp4"; a url ending in
        // "/" gives an empty name, and the call then returns.
        val fileName = fileNameFromUrl(url)
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            return
        }
        try {
            val f = File(cacheDir, fileName)
            // An existing zero-length file counts as unfinished and starts a new download. Because
            // of the short-circuit, availableBytes runs only when the file exists, so it never
            // creates a file here.
            if (!f.exists() || availableBytes(f) <= 0) {
                ConnectionScheduler.getInstance().executeTagged(url, VideoDownloadTask(url, fileName))
                return
            }
            playFile(File(cacheDir, fileName))
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * One listener object is shared by every instance and holds no state of its own.
     */
    companion object LoopPreparedListener : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer) {
            try {
                mp.start()
                mp.isLooping = true
            } catch (e: Exception) {
                // Ignored.
            }
        }
    }

    fun fileNameFromUrl(url: String): String {
        return if (TextUtils.isEmpty(url)) "" else url.substring(url.lastIndexOf("/") + 1)
    }

    // Creates the file when it is missing and reports its readable size
    fun availableBytes(file: File): Long {
        // A missing file is created empty and reported as 0. For an existing file the stream's
        // available() count is returned. Any IOException also yields 0, and finally closes the
        // stream whenever one was opened.
        var fis: FileInputStream? = null
        return try {
            if (!file.exists()) {
                file.createNewFile()
            } else {
                fis = FileInputStream(file)
                return fis.available().toLong()
            }
            0
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            0
        } catch (e: IOException) {
            e.printStackTrace()
            0
        } finally {
            try {
                fis?.close()
            } catch (e: IOException) {
            }
        }
    }
    fun playFile(file: File) {
        if (!file.exists()) {
            return
        }
        try {
            videoView.setVideoURI(Uri.fromFile(file))
            videoView.requestFocus()
            videoView.start()
        } catch (e: Exception) { }
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Playback is stopped on the main thread when the view leaves the window.
        try { videoView.stopPlayback() } catch (e: Exception) { e.printStackTrace() }
    }

    fun setVideoView(url: String){
        // Makes the view visible again after an earlier error hid it, then goes through the cache
        // or download path.
        this.url = url
        visibility = View.VISIBLE
        loadVideo(this.url)
    }

    fun setVideoViewLocalUrl(url: String){
        this.url = url
        // Plays the given path directly, with no cache lookup or download, and leaves visibility
        // unchanged.
        videoView.setVideoPath(this.url)
        videoView.requestFocus()
        videoView.start()
    }

    // Deletes cached videos older than ten days
    fun cleanOldCache() {
        ConnectionScheduler.getInstance().execute {
            val f = File(cacheDir)
            if (f.exists()) {
                val childFiles = f.listFiles() ?: return@execute
                for (childFile in childFiles) {
                    LogUtil.logWarnWithTag(logTag, "childFile = ${childFile.path}")
                    // Integer division by 86,400,000 ms drops partial days, so a file 10.9 days
                    // old gives 10 and is kept; a file is deleted only once it is at least 11 full
                    // days old.
                    val daySeparate = (System.currentTimeMillis() - childFile.lastModified()) / (24 * 60 * 60 * 1000)
                    if (daySeparate > 10) {
                        childFile.delete()
                    }
                }
            }
        }
    }

    private inner class VideoDownloadTask(val url: String, val fileName: String) : Runnable {
        override fun run() {
            DownloadManager.getInstance().download(url, cacheDir, fileName, DownloadCallbackImpl(this@MShotterBLiveBgVideoView, this))
        }
    }

    private class DownloadCallbackImpl(private val view: MShotterBLiveBgVideoView, private val task: VideoDownloadTask): DownloadManager.DownloadListener2{
        override fun onDownloading(downloadBytesCount: Long, totalBytesCount: Long) {

        }

        override fun onDownloadFailed(e: Exception) {
            // Clears the scheduler tag keyed by this url.
            ConnectionScheduler.getInstance().removeTag(task.url)
        }

        override fun onDownloadSuccess(file: File) {
            // Playback is posted to the view's UI thread. The file is rebuilt from cacheDir and
            // fileName rather than taken from the callback argument.
            view.post(Runnable {
                val playFile = File(view.cacheDir, task.fileName)
                view.playFile(playFile)
            })
        }
    }
}
