/*
 * Plays live-room gift animations one at a time from a queue. SVGA animations (source_type 1) show
 * in an SVGAImageView, and other gifts show as videos in a LiveRoomShareGiftView; both views come
 * from the layout that inflateView inflates into a ViewStub. Gifts enter through enqueueGift,
 * addPendingGift or a finished video download, and each of these calls playNext, which polls the
 * queue only while the stub's tag_svg_anim tag is not true. That tag is the shared busy flag:
 * playNext sets it, frame and prepare callbacks keep it true, and finish, error and skip paths
 * clear it before asking for the next gift. Animations are taken from memory, from a local gift
 * cache keyed by gid and version, or from the network when neither has them.
 */
package com.lorrarel.main.common.util.svg

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import session.GlobalState
import com.lorrarel.base.utils.NineShowFilePathManager
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.ChatMessage
import com.lorrarel.main.bean.SvgResBean
import com.lorrarel.main.common.util.AppInitDownloadResFeedbackHelper
import com.lorrarel.main.common.util.AppResNetworkManager
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.gift.GiftPlayListener
import com.lorrarel.main.common.util.gift.LiveRoomShareGiftView
import com.lorrarel.main.common.util.gift.SvgaMemoryCache
import com.lorrarel.main.common.util.svg.down.DownloadCallback2
import com.lorrarel.main.common.util.svg.down.GiftDownloader
import com.lorrarel.main.common.util.svg.down.GiftScaleVideoDownManager
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.SVGASoundManager
import events.EventBus
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Serializable
import java.lang.ref.SoftReference
import java.net.MalformedURLException
import java.net.URL
import java.util.LinkedHashMap
import java.util.LinkedList
import kotlin.jvm.internal.Ref

class AssociatedFlipLiveSvgManager {
 private val tag: String = AssociatedFlipLiveSvgManager::class.java.simpleName
    /**
     * Created on the first download and then reused by both downloadSvga and downloadVideo.
     */
    private var downloader: GiftDownloader? = null

    /**
     * Gifts waiting to play; new gifts go to the tail, while video gifts being retried are put
     * back at the head with addFirst.
     */
    private var giftQueue = LinkedList<GiftData>()

    /**
     * The SVGA and video callbacks read this gift's gid and svgRes, so it must stay the current
     * gift until its animation ends or is skipped.
     */
    private var currentGift: GiftData? = null

    /**
     * Carries the busy flag as the R.id.tag_svg_anim tag: true means an animation runs, and null
     * or false lets playNext start the next gift.
     */
    var stubView: ViewStub? = null

    /**
     * A soft reference, so every use goes through get() and does nothing once the view has been
     * cleared.
     */
    var svgaViewRef: SoftReference<SVGAImageView>? = null

    var giftViewRef: SoftReference<LiveRoomShareGiftView>? = null

    var svgaParser: SVGAParser? = null

    /**
     * Per gid, counts how often a video gift was put back at the queue head because its file was
     * not ready; playNext clears it when the next video gift has another gid.
     */
    private val playCounts = LinkedHashMap<String, Int>(1)

    /**
     * Video gifts parked after too many retries, keyed by gid string, so a later park of the same
     * gid replaces the earlier entry; addPendingGift moves them back into the queue.
     */
    private val pendingGifts = LinkedHashMap<String, GiftData>()

    /**
     * Bound to the looper of the thread that first builds the instance; listener callbacks and
     * retry delays run through it.
     */
    private var handler: Handler? = Handler()

    //自动播放视频后缀
    private val mp4Suffix = ".mp4"

    //svga文件下载缓存本地地址
    private val cacheDir: String =
        NineShowFilePathManager.getInstanceLazy().resolvePath(".gift/")

    private val svgaExtension = ".svga"

    //svga网络地址 后缀
    private val svgaSuffix = ".svga"

    companion object {
        /**
         * This companion under the names Java callers reach it by.
         */
        @JvmField
        val companion = this

        /**
         * The getter builds a new manager whenever the field is null, so reads never return null.
         */
        @SuppressLint("StaticFieldLeak")
        var instance: AssociatedFlipLiveSvgManager? = null
            get() {
                if ( field == null ) field = AssociatedFlipLiveSvgManager()
                return field
            }

        fun getInstanceLazy(): AssociatedFlipLiveSvgManager {
            // The instance getter never returns null, so the !! cannot throw here.
            return instance!!
        }
    }

    /**
     * source_type 1 selects the SVGA path in playNext and any other value selects the video path;
     * svgRes supplies text and image replacements keyed by SVGA element key.
     */
    data class GiftData(
        val gid: Int,
        val source_type: Int,  //来源ChatMessage.source_type
        val time: Long,
        val count: Int,
        var svgRes: List<SvgResBean>?
    ) : Serializable

    /**
     * Copies gid, source_type, giftCount and svgRes from the message and stamps the current time.
     * It then appends the gift to the queue tail and tries to start playback; a null message is
     * ignored.
     */
    fun enqueueGift(giftData: ChatMessage?) {
        synchronized(this) {
            giftData?.apply {
                val gift = GiftData(
                    gid,
                    source_type,
                    System.currentTimeMillis(),
                    giftCount,
                    svgRes
                )
                giftQueue.add(gift)
                LogUtil.logWarnWithTag(tag, "startPlay   size = ${giftQueue.size}     ")
                playNext()
            }
        }
    }

    /**
     * Moves a gift that loadVideoAnimation parked back to the queue tail and tries to play it; a
     * blank gid, or a gid with nothing parked, changes nothing.
     */
    fun addPendingGift(gid: String?) {
        if (gid.isNullOrBlank()) return
        synchronized(gid) {
            val giftData = pendingGifts[gid]
            LogUtil.logWarnWithTag(
                tag,
                "addPlay     gid ${gid}  giftData  = ${giftData?.gid?.toString()} "
            )
            if (giftData != null) {
                giftQueue.add(giftData)
                pendingGifts.remove(gid)
                playNext()
            }
        }
    }

    /**
     * Returns the byte count the stream reports as available, used only to tell an empty file from
     * a filled one. A missing file is created empty and gives 0, and an IO error also gives 0.
     */
    private fun getFileSize(file: File): Long {
        var size: Long = 0
        var fis: FileInputStream? = null
        try {
            if (!file.exists()) {
                file.createNewFile()
            } else {
                fis = FileInputStream(file)
                size = fis.available().toLong()
            }
        } catch (ex: FileNotFoundException) {
            ex.printStackTrace()
        } catch (ex: IOException) {
            ex.printStackTrace()
        } finally {
            fis?.apply {
                try {
                    close()
                } catch (e: IOException) {
                }
            }
        }
        return size
    }

    /**
     * Only a Boolean true counts as animating, so both null and false let playNext proceed.
     */
    private fun isAnimating(): Boolean {
        val isAnimating = stubView?.getTag(R.id.tag_svg_anim)
        return if (isAnimating != null) {
            isAnimating as Boolean
        } else {
            false
        }
    }

    /**
     * Must run before any gift can be shown. It stores the stub that carries the busy flag,
     * inflates the gift layout and keeps both views, then installs the callbacks, which need those
     * references.
     */
    fun inflateView(mRoot: ViewStub) {
        stubView = mRoot
        SVGASoundManager.init()
        mRoot.layoutResource = R.layout.ns_hotword_video_liveroom_gift
        val inflated = mRoot.inflate()
        val svgaImageView = inflated.findViewById<SVGAImageView>(R.id.ns_svg)
        val giftView = inflated.findViewById<LiveRoomShareGiftView>(R.id.mblive_video_gift_anim)
        svgaViewRef = SoftReference(svgaImageView)
        giftViewRef = SoftReference(giftView)
        svgaParser = SVGAParser.shareParser()
        setupCallbacks()
    }

    private fun setupCallbacks() {
        svgaViewRef?.get()?.apply {
            scaleType = ImageView.ScaleType.FIT_END
            callback = object : SVGACallback {
                override fun onFinished() {
                    LogUtil.logWarnWithTag(this@AssociatedFlipLiveSvgManager.tag,"onFinished")
                    // Busy is cleared before playNext, otherwise playNext would see the flag and
                    // not start the next gift.
                    stubView?.setTag(R.id.tag_svg_anim, null)
                    // The gid is read before playNext replaces currentGift, so the danmu check
                    // below concerns the gift that just finished.
                    val gid = currentGift?.gid!!
                    playNext()
                    var danmuGiftIds = NineShowApplication.getGiftDanmuIds()
                    // A gid found in the application's danmu id list posts action_play_gift_danmu
                    // once its animation ends.
                    if (danmuGiftIds.isNotEmpty() && danmuGiftIds.contains(gid)) {
                        EventBus.getInstance().post("action_play_gift_danmu")
                    }
                }

                override fun onPause() {

                }

                override fun onStep(frame: Int, percentage: Double) {
                    // Marks busy on every frame, so the flag stays true for the whole SVGA run.
                    stubView?.setTag(R.id.tag_svg_anim, true)
                }

                override fun onRepeat() {

                }
            }
        }
        giftViewRef?.get()?.apply {
            // Video completion only posts the danmu event; moving on to the next gift happens in
            // FlipAnimationListener.onActionFinished.
            onCompleted = {
                var danmuGiftIds = NineShowApplication.getGiftDanmuIds()
                val gid = currentGift?.gid!!
                if (danmuGiftIds.isNotEmpty() && danmuGiftIds.contains(gid)) {
                    EventBus.getInstance().post("action_play_gift_danmu")
                }
            }
            attach(FlipAnimationListener(this,this@AssociatedFlipLiveSvgManager))

        }
    }

    /**
     * Passes video player events to the manager, posting the state changes to the manager's
     * handler.
     */
    private class FlipAnimationListener(
        private val view: LiveRoomShareGiftView,
        private val manager:AssociatedFlipLiveSvgManager
    ) : GiftPlayListener {
        override fun onActionStart() {
            LogUtil.logWarnWithTag(manager.tag, "startAction")
        }

        /**
         * Marks busy once the video is prepared, so playNext calls during playback do nothing.
         */
        override fun onPrepared() {
            manager.handler?.post {
                LogUtil.logWarnWithTag(manager.tag, "onPrepared")
                manager.stubView?.setTag(R.id.tag_svg_anim, true)
            }
        }

        /**
         * A failed video clears busy and moves on to the next gift.
         */
        override fun onError() {
            LogUtil.logWarnWithTag(manager.tag, "onError")
            manager.handler?.post {
                manager.stubView?.setTag(R.id.tag_svg_anim, null)
                manager.playNext()
            }
        }

        override fun onActionFinished() {
            LogUtil.logWarnWithTag(manager.tag, "endAction")
            // Waits 600 ms after the video ends, then clears the view and busy and starts the next
            // gift, so any queued gift waits at least that long.
            manager.handler?.postDelayed({
                view.clearAnimation()
                manager.stubView?.setTag(R.id.tag_svg_anim, null)
                manager.playNext()
            }, 600)
        }

    }

    /**
     * 加载svga
     */
    private fun loadSvgaAnimation() {
        val svgaUrl: String
        val ref = Ref.ObjectRef<String>()
        // Default path is the mgift base, the gid and .svga, so gid 123 ends in mgift123.svga
        // after ConfigManager swaps in the resource domain.
        ref.element = ConfigManager.getInstance().replaceResourceDomain("https://img.gift-cdn.example/resource/mobile/newSvga/mgift") + currentGift?.gid?.toString() + svgaSuffix
        // Gids 500 and 2000 add an underscore, so gid 500 ends in mgift_500.svga.
        if (currentGift?.gid == 500 || currentGift?.gid == 2000) {
            ref.element = ConfigManager.getInstance()
                .replaceResourceDomain("https://img.gift-cdn.example/resource/mobile/newSvga/mgift_") + (currentGift?.gid?.toString() ?: "null") + svgaSuffix
        }
        // This gid ignores the gid-based name and uses one fixed SVGA file.
        if (currentGift?.gid == -999999) {
            ref.element =
                ConfigManager.getInstance()
                    .replaceResourceDomain("https://img.gift-cdn.example/resource/mobile/activity/heart2022/wish_finished.svga")
        }
        svgaViewRef?.get()?.apply {
            visibility = View.VISIBLE
            // Only one of the two views is visible at a time; the SVGA path hides the video view.
            giftViewRef?.get()?.visibility = View.INVISIBLE
            clearsAfterDetached = true
            // Plays one loop and clears the last frame, after which onFinished moves the queue on.
            loops = 1
            fillMode = SVGAImageView.FillMode.Clear

            // An entity that ParseCallback cached under this gid string is reused, which skips all
            // file and network work.
            val videoItem: SVGAVideoEntity? =
                SvgaMemoryCache.getInstance().get(currentGift?.gid?.toString() ?: "null")
            if (videoItem != null) {
                //new dynamic
                val dynamic = SVGADynamicEntity()
                currentGift?.svgRes?.apply {
                    this.forEach {
                        // An entry needs a non-empty resUrl and key. With resType 1, resUrl is
                        // drawn as text in a 400 px wide layout. textAlign 0 means normal, 2 means
                        // opposite, and any other value centres the text. A colour that does not
                        // parse keeps the paint's default colour.
                        if (it != null && !TextUtils.isEmpty(it.resUrl) && !TextUtils.isEmpty(it.key)) {
                            if (it.resType == 1) {
                                val ftp = TextPaint()
                                ftp.textSize = it.textSize.toFloat()
                                ftp.isFakeBoldText = true
                                ftp.color = runCatching { Color.parseColor(it.textColor) }.getOrDefault(ftp.color)
                                ftp.textAlign = Paint.Align.LEFT
                                var align = Layout.Alignment.ALIGN_CENTER
                                if (it.textAlign == 0) {
                                    align = Layout.Alignment.ALIGN_NORMAL
                                } else if (it.textAlign == 2) {
                                    align = Layout.Alignment.ALIGN_OPPOSITE
                                }
                                val sl = StaticLayout(it.resUrl, ftp, 400, align, 1.0f, 0.0f, true)
                                dynamic.setDynamicText(sl, it.key)
                            } else {
                                dynamic.setDynamicImage(it.resUrl, it.key)
                            }
                        }
                    }
                }

                // The dynamic entity is built fresh from this gift's svgRes, so a cached animation
                // still shows per-gift text and images.
                setVideoItem(videoItem, dynamic)
                startAnimation()
            } else {
                // ParseCallback plays and caches the parsed result, reading currentGift only when
                // parsing completes.
                val svgParse = ParseCallback(this, this@AssociatedFlipLiveSvgManager,ref)
                val version =
                    AppInitDownloadResFeedbackHelper.getVersion(
                        currentGift?.gid?.toString(),
                        1
                    )
                val gid = currentGift?.gid?.toString()

                if (gid.isNullOrBlank()) return@apply
                // The cache name is gid_version.svga; for example, gid 123 with version 7 gives
                // 123_7.svga, and downloadSvga hands the same name to the downloader.
                val filenNme = gid + "_" + version + svgaSuffix
                val svgaFile = File(cacheDir, filenNme)

                AppResNetworkManager.getLazyInstance()
                    .recordUsage(filenNme, svgaFile.getAbsolutePath())
                val svgaDir = File(cacheDir)

                // Other files in the gift directory whose names start with this gid and "_" are
                // deleted, so only the current version's file stays.
                if (svgaDir.exists()) {
                    // The underscore keeps other gids apart: for gid 123, 123_6.svga is deleted
                    // but 1234_1.svga is kept.
                    svgaDir.listFiles()?.forEach { file ->
                        if (!TextUtils.equals(filenNme, file.name) && file.name.startsWith("${gid}_")) {
                            if (file.exists()) {
                                file.delete()
                            }
                        }
                    }
                }

                // An existing but empty file is treated like a missing one and goes to the network
                // branch.
                if (svgaFile.exists() && getFileSize(svgaFile) > 0) {
                    svgaParser?.decodeFromInputStream(
                        FileInputStream(svgaFile),
                        svgaFile.absolutePath, svgParse, true, null, null
                    )
                } else {
                    try {
                        // This play parses straight from the URL without a version, while
                        // downloadSvga fetches the versioned URL, such as ?v=7, under the cache
                        // name.
                        svgaParser?.decodeFromURL(URL(ref.element), svgParse, null)
                    } catch (e: MalformedURLException) {
                        e.printStackTrace()
                    }
                    svgaUrl = ref.element + "?v=" + version
                    downloadSvga(svgaUrl, gid, version)
                }
            }
        }

    }

    /**
     * 下载svga
     *
     * @param url         svga url
     * @param gid         gid
     * @param version     version
     */
    private fun downloadSvga(url: String, gid: String?, version: String?) {
        // Needs both gid and version; without either, nothing is downloaded.
        if (gid.isNullOrBlank()) return
        if (version.isNullOrBlank()) return
        if (downloader == null) {
            downloader = GiftDownloader(GlobalState.appContext)
        }

        val filePath = gid + "_" + version + svgaSuffix
        downloader?.download(
            url,
            filePath,
            object : DownloadCallback2 {
                override fun onSuccess() {
                    LogUtil.logDebugWithTag(tag, "downloadSuccess")
                }

                // A failed download calls playNext, which starts another gift only if the busy
                // flag is clear.
                override fun onFailure(msg: String?) {
                    playNext()
                }

            })
    }

    /**
     * 加载视频动画
     */
    private fun loadVideoAnimation() {

        // Shows the video view and hides the SVGA view before any of the checks below.
        giftViewRef?.get()?.apply {
            visibility = View.VISIBLE
        }
        svgaViewRef?.get()?.apply {
            visibility = View.INVISIBLE
        }

        val gid = currentGift?.gid?.toString()
        val version = AppInitDownloadResFeedbackHelper.getVersion(gid, 1)
        LogUtil.logWarnWithTag(tag, "loadSvgaAnimation   downgift    version = $version")

        if (gid.isNullOrBlank()) return

        // The gid selected in GiftScaleVideoDownManager is not played yet. The gift goes back to
        // the queue head while its count is 0 to 9, and is parked in pendingGifts from count 10
        // on.
        if (TextUtils.equals(gid, GiftScaleVideoDownManager.getInstance().selectedGid)) {
            try {
                var count = playCounts[gid]
                if (count == null) count = 0
                if (count < 10) {
                    giftQueue.addFirst(currentGift!!)
                    playCounts[gid] = count + 1
                } else {
                    pendingGifts[gid] = currentGift!!
                }
            } catch (ignore: Exception) {
            }
            // The busy tag that playNext set stays true during this second, so other playNext
            // calls do nothing until the delay sets it to false and retries.
            handler?.postDelayed(
                {
                    stubView?.setTag(R.id.tag_svg_anim, false)
                    playNext()
                }, 1000
            )
            return
        }
        // The video cache name has no extension, so gid 123 with version 7 is stored as 123_7.
        val filenNme = gid + "_" + version
        val file = File(cacheDir, filenNme)

        AppResNetworkManager.getLazyInstance().recordUsage(filenNme, file.getAbsolutePath())
        // Same cleanup as the SVGA path: files for other versions of this gid are deleted.
        val giftDir = File(cacheDir)
        if (giftDir.exists()) {
            giftDir.listFiles()?.forEach { f ->
                if (!TextUtils.equals(filenNme, f.name) && f.name.startsWith("${gid}_")) {
                    if (f.exists()) {
                        f.delete()
                    }
                }
            }
        }
        if (file.exists() && getFileSize(file) > 0) {
            LogUtil.logWarnWithTag(tag, "loadSvgaAnimation start  gid = $gid   addMCount = ${playCounts.size}")
            giftViewRef?.get()?.apply {
                // Plays the cached file once, with this gift's svgRes replacements.
                playWithResources("$cacheDir/$filenNme", this@AssociatedFlipLiveSvgManager.currentGift?.svgRes)
            }
            giftViewRef?.get()?.setLoopCount(1)
        } else {
            val videoUrl =
                ConfigManager.getInstance()
                    .replaceResourceDomain("https://img.gift-cdn.example/resource/mobile/phoneGiftMp4/mgift") + gid + mp4Suffix + "?v=" + version
            // Busy is cleared because this gift is skipped for now.
            stubView?.setTag(R.id.tag_svg_anim, null)

            // On a first miss, the download is queued and the next gift starts at once; on
            // success, downloadVideo appends a new copy of this gift to the queue tail.
            if (!GiftScaleVideoDownManager.getInstance().isAdded(gid)) {
                LogUtil.logWarnWithTag(tag, "loadSvgaAnimation   downgift    gid = $gid")
                downloadVideo(videoUrl, gid, version, currentGift?.source_type!!,currentGift?.time!!,currentGift?.count!!,currentGift?.svgRes)
                playNext()
            } else {
                LogUtil.logWarnWithTag(tag, "loadSvgaAnimation    restart     addMCount = ${playCounts.size}  count = ${playCounts[gid]}")

                // If the download is already queued, the same gift is retried first: counts 0, 1
                // and 2 put it back at the head, and at 3 it is parked in pendingGifts.
                try {
                    var count = playCounts[gid]
                    if (count == null) count = 0
                    if (count < 3) {
                        giftQueue.addFirst(this@AssociatedFlipLiveSvgManager.currentGift!!)
                        playCounts[gid] = count + 1
                    } else {
                        pendingGifts[gid] = currentGift!!
                    }
                } catch (ignore: Exception) { }
                // Busy is already clear here, so another playNext during this second can start the
                // queue head, which is this gift again when it was put back.
                handler?.postDelayed(
                    { playNext() }, 1000
                )
            }
        }
    }

    /**
     * 下载视频
     *
     * @param url         video url
     * @param gid         gid
     * @param version     version
     * @param source_type 来源ChatMessage.source_type
     * @param time        时间
     */
    private fun downloadVideo(
        url: String, gid: String, version: String,
        source_type: Int,
        time: Long,
        count: Int,
        svgRes: List<SvgResBean>?
    ) {
        if (downloader == null) {
            downloader = GiftDownloader(GlobalState.appContext)
        }

        // Uses the name without extension that loadVideoAnimation looks for.
        val filePath = gid + "_" + version
        downloader?.download(url, filePath,
            object : DownloadCallback2 {
                override fun onSuccess() {
                    try {
                        // A gid that does not parse as an Int is dropped without being queued;
                        // playNext still runs.
                        val gift = GiftData(Integer.parseInt(gid), source_type, time,count,svgRes)
                        giftQueue.add(gift)
                    } catch (e: Exception) {
                    }
                    playNext()
                    LogUtil.logDebugWithTag(tag, "video downloadSuccess")
                }

                override fun onFailure(msg: String?) {
                    playNext()
                }

            }
        )
    }

    /**
     * 下一个礼物播放
     */
    private fun playNext() {
        // Goes ahead only when idle and the queue is not empty, and marks busy before dispatching;
        // a loader that skips its gift clears the flag itself.
        val isFun = !isAnimating()
        LogUtil.logWarnWithTag(tag, "isFun $isFun")
        if (isFun) {
            if (giftQueue.size > 0) {
                stubView?.setTag(R.id.tag_svg_anim, true)
                // Gid of the previous gift, used below to reset the retry counts.
                val tempGid = currentGift?.gid
                currentGift = giftQueue.pollFirst()
                currentGift?.apply {
                    LogUtil.logWarnWithTag(tag, "nextHideMessage $currentGift")
                    // source_type 1 goes to the SVGA loader; anything else goes to the video
                    // loader.
                    if (currentGift?.source_type == 1) {
                        LogUtil.logWarnWithTag(tag, "loadSvgaAnimation")
                        loadSvgaAnimation()
                    } else {
                        try {
                            // Retry counts carry over only while consecutive video gifts share a
                            // gid; for example, gifts 123, 123, 456 reset the counts when 456
                            // starts.
                            if (tempGid != currentGift?.gid) {
                                playCounts.clear()
                            }
                        } catch (ignore: Exception) {
                        }
                        LogUtil.logWarnWithTag(tag, "loadVideoAnimation")
                        loadVideoAnimation()
                    }
                }
            }
        }
    }

    /**
     * Stops and clears both views, drops their references and the stub, and empties the queue and
     * parked gifts; gifts can show again only after another inflateView.
     */
    fun release() {
        svgaViewRef?.apply {
            get()?.stopAnimation()
            get()?.clear()
            svgaViewRef = null
        }
        giftViewRef?.apply {
            get()?.clearAnimation()
            get()?.release()
            giftViewRef = null
        }
        giftQueue.clear()
        pendingGifts.clear()

        stubView?.apply {
            removeCallbacks(null)
            stubView = null
        }
        SVGASoundManager.release()
    }

    /**
     * Receives the results of decodeFromInputStream and decodeFromURL on the SVGA path.
     */
    private class ParseCallback(
        private val view: SVGAImageView,
        private val manager: AssociatedFlipLiveSvgManager,
        private val ref: Ref.ObjectRef<String>
    ) : SVGAParser.ParseCompletion {

        override fun onComplete(videoItem: SVGAVideoEntity) {
            LogUtil.logWarnWithTag(manager.tag, "ParseCom= ${manager.giftQueue.size}     ")

            // Builds the same text and image replacements as the cached branch of
            // loadSvgaAnimation, using the gift that is current when parsing completes.
            val dynamic = SVGADynamicEntity()
                manager.currentGift?.svgRes?.apply {
                    this.forEach {
                        if (it != null && !TextUtils.isEmpty(it.resUrl) && !TextUtils.isEmpty(it.key)) {
                            if (it.resType == 1) {
                                val ftp = TextPaint()
                                ftp.textSize = it.textSize.toFloat()
                                ftp.isFakeBoldText = true
                                ftp.color = runCatching { Color.parseColor(it.textColor) }.getOrDefault(ftp.color)
                                ftp.textAlign = Paint.Align.LEFT

                                var align = Layout.Alignment.ALIGN_CENTER
                                if (it.textAlign == 0) {
                                    align = Layout.Alignment.ALIGN_NORMAL
                                } else if (it.textAlign == 2) {
                                    align = Layout.Alignment.ALIGN_OPPOSITE
                                }
                                val sl = StaticLayout(it.resUrl, ftp, 400, align, 1.0f, 0.0f, true)
                                dynamic.setDynamicText(sl, it.key)
                            } else {
                                dynamic.setDynamicImage(it.resUrl, it.key)
                            }
                        }
                }
            }
            // Caches only the parsed entity under the gid string, so the next play of this gid
            // skips parsing but still builds its own dynamic entity.
            SvgaMemoryCache.getInstance()
                .put(manager.currentGift?.gid?.toString() ?: "null", videoItem)
            view.setVideoItem(videoItem,dynamic)
            view.startAnimation()
        }

        override fun onError() {
            LogUtil.logWarnWithTag(manager.tag, "ParseCompletion onError ")
            // A parse failure clears busy and skips to the next gift.
            manager.stubView?.setTag(R.id.tag_svg_anim, null)
            manager.playNext()
        }
    }
}
