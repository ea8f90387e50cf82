/*
 * Plays one-shot video gift animations whose file name comes from the chat message type.
 * setViewStubNonNull must be called before the first showGift, which inflates the stub once and
 * keeps the gift view only through a soft reference. showGift plays the local file when it exists
 * and is non-empty. Otherwise it downloads the file and plays it in the download callback. Once
 * the soft reference is cleared, every playback call becomes a silent no-op.
 */
package com.lorrarel.main.common.util

import android.view.View
import android.view.ViewStub
import com.lorrarel.base.utils.NineShowFilePathManager
import com.lorrarel.main.R
import com.lorrarel.main.bean.ChatMessage
import com.lorrarel.main.common.util.gift.LiveRoomShareGiftView
import com.lorrarel.main.common.util.svg.down.DownloadCallback2
import com.lorrarel.main.common.util.svg.down.GiftDownloader
import session.AppContext
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.ref.SoftReference

class GiftAnimController {

    private val baseDir = NineShowFilePathManager.getInstanceLazy().resolvePath(".gift/")
    private val videoSuffix = ".mp4"
    var initialized = false
    var viewStub: ViewStub? = null
    var giftViewRef: SoftReference<LiveRoomShareGiftView>? = null
    var downloader: GiftDownloader? = null

    /**
     * Uses available() on a fresh stream as the file size. A missing file is created empty and
     * yields 0, and I/O errors also yield 0.
     */
    fun readFileSize(file: File): Long {
        var inputStream: FileInputStream? = null
        var available: Long = 0
        try {
            if (!file.exists()) {
                file.createNewFile()
            } else {
                inputStream = FileInputStream(file)
                available = inputStream.available().toLong()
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
        return available
    }

    fun setViewStubNonNull(mRoot: ViewStub) {
        this.viewStub = mRoot
    }

    /**
     * The downloader is created once with the application context and then reused. A failed
     * download is ignored, and a successful one stops the current playback before playing the new
     * file once.
     */
    fun downloadGift(url: String, fileName: String) {
        if (downloader == null) downloader = GiftDownloader(AppContext.appContext)
        downloader?.download(url, fileName, object : DownloadCallback2 {
            override fun onSuccess() {
                //显示动画
                giftViewRef?.get()?.release()
                giftViewRef?.get()?.play("$baseDir/$fileName")
                giftViewRef?.get()?.setLoopCount(1)
            }

            override fun onFailure(message: String?) {
            }

        })

    }

    fun stopGift() {
        giftViewRef?.get()?.release()
    }

    fun showGift(chatMessage: ChatMessage) {
        // 第一次初始化所有
        if (!initialized){
            // The flag is set before inflating. If viewStub is still null on this first call,
            // nothing is inflated and later calls do not retry.
            initialized = true
            viewStub?.setLayoutResource(R.layout.ns_open_box_video_gift_liveroom_teenager)
            val mRoot = viewStub?.inflate()
            val mGiftAnimView = mRoot?.findViewById<LiveRoomShareGiftView>(R.id.mblive_video_gift_anim)
            giftViewRef = SoftReference(mGiftAnimView)
        }


        giftViewRef?.get()?.visibility = View.VISIBLE

        // For example, a message of type 12 maps to "12.mp4" under baseDir.
        val fileName = "${chatMessage.type}$videoSuffix"


        val giftFile = File("$baseDir/$fileName")
        // Usage is recorded whether or not the file is present yet.
        AppResNetworkManager.getLazyInstance().recordUsage(fileName, giftFile.absolutePath)
        // 资源不为空,播放
        if (giftFile.exists() && readFileSize(giftFile) > 0) {
            giftViewRef?.get()?.release()
            giftViewRef?.get()?.play("$baseDir/$fileName")
            giftViewRef?.get()?.setLoopCount(1)
        } else {
            // 资源为空,下载
            val giftUrl = ConfigManager.getInstance().replaceResourceDomain("https://img.cdn.example/resource/mobile/activity/openbox/") + fileName
            // The anim tag on the stub is cleared before the download starts.
            viewStub?.setTag(R.id.tag_svg_anim, null)
            downloadGift(giftUrl, fileName)
        }


    }

}
