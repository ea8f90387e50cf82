/*
 * Queues incoming mount chat messages and plays each one's MP4 gift animation in turn, one at a
 * time. init inflates the ViewStub, sizes the two player views and wires their callbacks.
 * enqueueMessage filters and queues messages; playNext takes the head when no animation is flagged
 * on the gift view; loadAndPlay then plays a cached file or downloads it first. The tag_svg_anim
 * view tag is the shared busy flag: it is set before loading and cleared when a clip finishes,
 * errors or fails to download, after which playNext runs again. One shared instance is held in the
 * companion object.
 */
package com.lorrarel.main.common.util.gift

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import com.lorrarel.base.utils.NineShowFilePathManager
import com.lorrarel.main.R
import com.lorrarel.main.bean.ChatMessage
import com.lorrarel.main.bean.SvgGiftDownBean
import com.lorrarel.main.common.util.AppInitDownloadResFeedbackHelper
import com.lorrarel.main.common.util.AppResNetworkManager
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.svg.down.DownloadCallback2
import com.lorrarel.main.common.util.svg.down.GiftDownloader
import com.lorrarel.main.view.getScreenWidth
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import session.AppContext
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.LinkedList

class LiveRoomGiftVideoManager {
    private val logTag = "LiveRechargedGiftVideoManager"

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructed the manager; player callbacks use it to resume the queue on that thread.
     */
    private var handler = Handler()

    /**
     * Pending mount messages; playNext takes from the front, and enqueueMessage changes it under
     * the manager's lock.
     */
    private val messageQueue = LinkedList<ChatMessage>()

    var stubView: ViewStub? = null
    var giftView: LiveRoomShareGiftView? = null

    var svgaParser: SVGAParser? = null
    var svgaView: SVGAImageView? = null

    /**
     * Id of the gift being played; loadAndPlay requires it to be non-null and builds both the
     * cache file name and the download URL from it.
     */
    private var gid: String? = null

    /**
     * Folder holding downloaded clips, each named gift id, underscore, version, with no extension,
     * e.g. 1203_7.
     */
    private val cacheDir: String = NineShowFilePathManager.getInstanceLazy().resolvePath(".gift/")
    private val fileSuffix = ".mp4"
    private var downloader: GiftDownloader? = null

    /**
     * Invoked when the gift view reports that playback started; onEndCallback runs as soon as it
     * reports the finish, before the 600 ms pause.
     */
    var onStartCallback: (() -> Unit)? = null
    var onEndCallback: (() -> Unit)? = null

    /**
     * 是否在播放动画
     */
    fun isAnimating() = (giftView?.getTag(R.id.tag_svg_anim) as Boolean?) ?: false

    /**
     * Must run before anything that uses the views. A ViewStub can be inflated only once. It finds
     * both players, caps their width and then attaches callbacks, which needs the views to be
     * found first.
     */
    fun init(mRoot: ViewStub) {
        this.stubView = mRoot
        mRoot.run {
            this.layoutResource = R.layout.ns_hotword_video_liveroom_gift
            val rView = this.inflate()

            svgaView = rView.findViewById(R.id.ns_svg)
            giftView = rView.findViewById(R.id.mblive_video_gift_anim)

            fitLayout()
            svgaParser = SVGAParser.shareParser()

            bindListeners()
        }
    }

    private fun bindListeners() {
        svgaView?.let { sView ->
            sView.scaleType = ImageView.ScaleType.FIT_END

            // Each rendered SVGA frame sets the busy tag on the stub view; on finish that tag is
            // cleared and playNext runs.
            sView.setCallback(object : SVGACallback {
                override fun onFinished() {
                    LogUtil.logWarnWithTag(logTag, "onFinished")
                    sView.clearAnimation()
                    stubView?.setTag(R.id.tag_svg_anim, null)
                    playNext()
                }

                override fun onRepeat() {}

                override fun onPause() {}

                override fun onStep(frame: Int, percentage: Double) {
                    stubView?.setTag(R.id.tag_svg_anim, true)
                }
            })
        }

        giftView?.let { eView->
            eView.attach(object : GiftPlayListener {
                override fun onActionStart() {
                    LogUtil.logWarnWithTag(logTag, "startAction")
                    onStartCallback?.invoke()
                }

                override fun onActionFinished() {
                    LogUtil.logWarnWithTag(logTag, "onFinished")
                    onEndCallback?.invoke()

                    // Waits 600 ms after the finish report before clearing the busy flag and
                    // starting the next clip, leaving a gap between animations.
                    handler.postDelayed({
                        eView.clearAnimation()
                        eView.setTag(R.id.tag_svg_anim, null)
                        playNext()
                    }, 600)
                }

                override fun onError() {
                    LogUtil.logWarnWithTag(logTag, "onError")
                    // The busy flag is cleared on the handler's thread so playNext can take the
                    // next message rather than the queue stalling on a failed clip.
                    handler.post {
                        eView.setTag(R.id.tag_svg_anim, null)
                        playNext()
                    }
                }

                override fun onPrepared() {
                    // Marks the view busy once the clip is ready, so isAnimating reports true
                    // while it plays.
                    handler.post {
                        LogUtil.logWarnWithTag(logTag, "onPrepared")
                        eView.setTag(R.id.tag_svg_anim, true)
                    }
                }
            })
        }
    }

    /**
     * 一切动画都入栈 然后按顺序出栈
     */
    fun enqueueMessage(message: ChatMessage?) {
        // Nothing is queued while AppContext has no current user.
        if (AppContext.currentUser == null) {
            return
        }

        synchronized(this) {
            message ?: return
            if (message.repeat == 0 && message.uid != AppContext.currentUser?.uid) { // 普通坐骑动画只有本人可看到
                return
            }

            // With two or more messages waiting, the forEach return exits enqueueMessage entirely,
            // dropping the new message, if any queued one belongs to the current user. Otherwise
            // the queue is emptied and holds only the new message. Example: two other users'
            // messages plus a new one leave a queue of one.
            if (messageQueue.size > 1) {
                val tempQueue = LinkedList<ChatMessage>()
                messageQueue.forEach {
                    if (AppContext.currentUser?.uid == it.uid) { // 最多一条自己的坐骑动画
                        return
                    }
                }
                messageQueue.clear()
                tempQueue.add(message)
                messageQueue.addAll(tempQueue)
            } else {
                messageQueue.add(message)
            }

            LogUtil.logWarnWithTag(logTag, "startPlay   size = " + messageQueue.size + "     ")
            // Starts playback at once if nothing is flagged as playing; otherwise the message
            // waits until a finish, error or download failure calls playNext.
            playNext()
        }
    }

    /**
     * Plays one gift directly by id, bypassing the queue and the busy check.
     */
    fun playGift(gid: String) {
        this.gid = gid
        loadAndPlay()
    }

    private fun loadAndPlay() {
        giftView?.visibility = View.VISIBLE
        svgaView?.visibility = View.GONE

        val id = gid!!
        // Version comes from the cached resource data, and the local name joins id and version
        // with an underscore, so a new version gives a new name and is downloaded afresh.
        var version = AppInitDownloadResFeedbackHelper.getVersion(id, 3)
        val filePath = "$id${"_"}$version"
        val file = File(this.cacheDir, filePath)
        // Registers this path as in use with the resource manager before any playback or download.
        AppResNetworkManager.getLazyInstance().recordUsage(filePath, file.absolutePath)

        // 删除同一礼物的旧版本文件
        val folder = File(cacheDir)
        // Any file whose name starts with the id and "_" but differs from filePath is deleted, so
        // only the current version stays on disk.
        if (folder.exists()) {
            folder.listFiles()?.run {
                for (f in this) {
                    val isExist = TextUtils.equals(filePath, f.name)
                    if (!isExist && f.name.startsWith("${id}_") && f.exists()) {
                        f.delete()
                    }
                }
            }
        }

        // A present but zero-byte file is treated as missing and downloaded again.
        if (file.exists() && getFileAvailableSize(file) > 0) {
            giftView?.play(cacheDir + "/${filePath}")
        } else {
            val giftUrl = ConfigManager.getInstance()
                .replaceResourceDomain("https://img.giftcdn.example/resource/mobile/phoneGiftCar/mgift")
            // The remote name is id plus .mp4, e.g. 1203.mp4, while the name given to the
            // downloader is id_version without an extension.
            val url = "$giftUrl${id}${fileSuffix}"
            downloadGift(url, id, version)
        }
    }

    /**
     * The downloader is created lazily once and reused for later gifts.
     */
    private fun downloadGift(url: String, giftId: String, version: String) {
        if (downloader == null) {
            downloader = GiftDownloader(AppContext.appContext)
        }

        downloader?.let {
            var fileName = "$giftId${"_"}$version"
            it.download(
                url,
                fileName,
                object : DownloadCallback2 {
                    override fun onSuccess() {
                        try {
                            // Plays from the same id_version path that loadAndPlay checks, so a
                            // later request for this gift and version is served from the cache.
                            fileName = "$giftId${"_"}$version"
                            giftView?.play("$cacheDir/${fileName}")
                        } catch (e: Exception) {
                        }
                        LogUtil.logDebugWithTag(logTag, "downloadSuccess")
                    }

                    override fun onFailure(reason: String?) {
                        // A failed download clears the busy flag on the handler's thread and moves
                        // to the next message, so one missing clip does not block the queue.
                        handler.post {
                            giftView?.setTag(R.id.tag_svg_anim, null)
                            playNext()
                        }
                    }
                })
        }
    }

    /**
     * Does nothing while the gift view is flagged busy or the queue is empty. The flag is set
     * before loading, so a call arriving during a download does not start another clip. Example: a
     * message with carId 1203 sets gid to "1203", which is then played or downloaded.
     */
    fun playNext() {
        val isFun = !isAnimating()
        LogUtil.logWarnWithTag(logTag, "isFun $isFun")
        if (isFun) {
            if (messageQueue.size > 0) {
                giftView?.setTag(R.id.tag_svg_anim, true)
                val message = messageQueue.pollFirst()
                gid = message?.carId.toString()
                if (!TextUtils.isEmpty(gid)) {
                    LogUtil.logWarnWithTag(logTag, "nextHideMessage $gid")
                    loadAndPlay()
                }
            }
        }
    }

    /**
     * obtainInstance creates an instance if none exists, so the shared slot is always left empty
     * here. The views are stopped and dropped and pending messages are discarded, so init must run
     * again before further use.
     */
    fun release() {
        if (obtainInstance() != null) {
            instance = null
        }

        svgaView?.run {
            stopAnimation()
            clear()
        }
        svgaView = null

        giftView?.let {
            it.clearAnimation()
            it.release()
            giftView = null
        }

        messageQueue.clear()
    }

    companion object {
        /**
         * Returns the shared instance, creating it on first access through obtainInstance.
         */
        fun getInstance(): LiveRoomGiftVideoManager = requireInstance()

        private var instance: LiveRoomGiftVideoManager? = null

        fun setInstance(instance: LiveRoomGiftVideoManager?) {
            this.instance = instance
        }

        fun obtainInstance(): LiveRoomGiftVideoManager? {
            if (null == instance) {
                setInstance(LiveRoomGiftVideoManager())
            }

            return instance
        }

        fun requireInstance(): LiveRoomGiftVideoManager {
            return obtainInstance()!!
        }
    }

    /**
     * Returns the byte count that available() reports on a fresh stream, used as the file size. A
     * missing file is created empty and gives 0, and any I/O error also leaves the result at 0.
     */
    fun getFileAvailableSize(file: File): Long {
        var fis: FileInputStream? = null //文件输入流
        var size: Long = 0

        try { //实例化文件输入流
            if (!file.exists()) {
                file.createNewFile()
            } else {
                fis = FileInputStream(file)
                size = fis.available().toLong() //获取文件大小
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fis?.close()
            } catch (e: IOException) {
                //关闭文件输入流
            }
        }
        return size
    }

    /**
     * 清理文件
     */
    fun cleanOldGiftFiles() {
        // Reads mp4CarList from the cached resource data; with no cached data or no list, nothing
        // happens.
        val bean = AppInitDownloadResFeedbackHelper.getCachedData()
        var carData: List<SvgGiftDownBean.DataBean.SvgaListBean>? = null
        bean?.let {
            it.data?.run {
                carData = mp4CarList
            }
        }

        carData?.run {
            // Deletions run on a new background thread so the caller is not blocked; each list
            // entry scans the whole folder once.
            Thread {
                forEach {
                    it?.run {
                        // Keeps only the file named from gid and updatetime for each listed entry.
                        // Other files starting with that gid and "_" are deleted.
                        val keptFileName = "$gid${"_"}${it.updatetime}"
                        val folder = File(cacheDir)
                        if (folder.exists()) {
                            folder.listFiles()?.run {


                                for (f in this) {
                                    val isExist = TextUtils.equals(keptFileName, f.name)
                                    if (!isExist && f.name.startsWith(gid!! + "_") && f.exists()) {
                                        f.delete()
                                    }
                                }
                            }
                        }
                        folder.mkdirs()
                    }
                }
            }.start()
        }
    }


    /**
     * Caps both players' width at 1280 px and otherwise uses the full screen width: a 1080 px
     * screen gives 1080 and a 1440 px screen gives 1280. It is skipped when the stub's context is
     * not an available activity. Any exception, including a failed cast of that context, is
     * ignored.
     */
    fun fitLayout() {
        try {
            if (!CommonUtils.isActivityAvailable(stubView?.context as Activity?)) {
                return
            }

            val activity = stubView?.context
            if (activity != null) {
                val gLayoutParams = giftView?.layoutParams
                val sLayoutParams = svgaView?.layoutParams
                sLayoutParams?.run {
                    val screenWidth = activity.getScreenWidth()
                    width = if (screenWidth <= 1280) screenWidth else (1280)
                    svgaView?.layoutParams = sLayoutParams
                }

                gLayoutParams?.run {
                    val screenWidth = activity.getScreenWidth()
                    width = if (screenWidth <= 1280) screenWidth else (1280)
                    giftView?.layoutParams = gLayoutParams
                }
            }
        } catch (e: Exception) {

        }

    }
}
