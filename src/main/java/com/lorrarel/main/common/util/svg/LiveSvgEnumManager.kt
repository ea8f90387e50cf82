/*
 * Queues gift messages and plays them one at a time, either as SVGA animations in an SVGAImageView
 * or as videos in a LiveRoomShareGiftView. attachView inflates both views from a ViewStub.
 * enqueueMessage appends a GiftData and calls playNext, which starts the head of the queue only
 * when the busy flag (a Boolean held as the stub's tag_svg_anim tag) is not true. The SVGA, parse
 * and video callbacks clear that flag and call playNext when a gift ends or fails. Assets are read
 * from a local gift folder or downloaded; video gifts that are still downloading are retried, then
 * parked until playCachedGift releases them.
 */
package com.lorrarel.main.common.util.svg

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.text.Html
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrarel.base.utils.NineShowFilePathManager
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.ChatMessage
import com.lorrarel.main.bean.GiftEffectsTextModel
import com.lorrarel.main.bean.SvgResBean
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.AppInitDownloadResFeedbackHelper
import com.lorrarel.main.common.util.AppResNetworkManager
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.gift.LiveRoomShareGiftView
import com.lorrarel.main.common.util.gift.SvgaMemoryCache
import com.lorrarel.main.common.util.svg.down.DownloadCallback2
import com.lorrarel.main.common.util.svg.down.GiftDownloader
import com.lorrarel.main.common.util.svg.down.GiftScaleVideoDownManager
import com.lorrarel.main.view.dpToPx
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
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
import session.GlobalState

/**
 * Used as a process-wide singleton through the companion. Its state is shared with the three
 * callback classes, which read logTag, pendingGifts, currentGift, viewStub and handler and call
 * playNext.
 */
class LiveSvgEnumManager {
    internal val logTag = "LiveSvgEnumManager"
    /**
     * FIFO of gifts waiting to play. Retries go back to the front with addFirst, so the same gift
     * is tried again before newer ones.
     */
    internal var pendingGifts = LinkedList<GiftData>()
    /**
     * Retry count per gid for video gifts whose file is not ready. playNext clears it whenever a
     * video gift's gid differs from the previous gift's, so counts only build up over back-to-back
     * attempts on one gid.
     */
    private var playCounts = LinkedHashMap<String, Int>(1)
    /**
     * Gifts that reached their retry limit, keyed by gid; a later gift with the same gid
     * overwrites the earlier one. They stay here until playCachedGift moves them back into the
     * queue.
     */
    private var deferredGifts = LinkedHashMap<String, GiftData>()
    /**
     * The gift now playing. playNext sets it, and the callbacks read its gid, svgRes and
     * displayText.
     */
    internal var currentGift: GiftData? = null
    /**
     * Besides being the inflation point, the stub carries the busy flag as its tag_svg_anim tag:
     * true blocks playNext, while null or false lets it run.
     */
    var viewStub: ViewStub? = null
    /**
     * Both player views are held through SoftReference, so every use goes through get() and does
     * nothing once the reference is empty.
     */
    var giftViewRef: SoftReference<LiveRoomShareGiftView>? = null
    private var downloader: GiftDownloader? = null
    var svgaViewRef: SoftReference<SVGAImageView>? = null
    var svgaParser: SVGAParser? = null
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the manager; the
     * delayed retries and the callback runnables all run there.
     */
    var handler = Handler()
    /**
     * Folder for downloaded gift files. SVGA files are named gid_version.svga, and videos
     * gid_version with no suffix.
     */
    private val giftDir = NineShowFilePathManager.getInstanceLazy().resolvePath(".gift/")
    private val svgSuffix = ".svga"

    private val svgaSuffix = ".svga"
    private val mp4Suffix = ".mp4"
    companion object {
        /**
         * This companion under the names Java callers reach it by.
         */
        @JvmField
        val companion = this

        fun getInstance(): LiveSvgEnumManager = getOrCreateInstance()

        /**
         * The getter below creates the instance on first read, and release resets it to null, so
         * the next getInstance call builds a fresh manager with empty queues.
         */
        @SuppressLint("StaticFieldLeak")
        @get:JvmName("instanceOrCreate")
        private var instance: LiveSvgEnumManager? = null
            get() {
                if (field == null) {
                    field = LiveSvgEnumManager()
                }
                return field
            }

        /**
         * 获取单例
         */
        fun getOrCreateInstance(): LiveSvgEnumManager {
            // The getter never returns null, so the !! cannot throw here.
            return instance!!
        }
    }

    /**
     * Wires playback callbacks into the views that attachView found. The SVGA view gets FIT_END
     * scaling and an SvgPlaybackCallback; the gift view gets a completion hook plus a
     * GiftActionCallback. Returns early when the gift view reference is empty.
     */
    private fun bindCallbacks() {
        svgaViewRef?.get()?.let { svga ->
            svga.scaleType = ImageView.ScaleType.FIT_END
            svga.setCallback(SvgPlaybackCallback(svga, this))
        }
        val giftView = giftViewRef?.get() ?: return
        // When a video completes, the caption overlay is removed. If the finished gift's gid is in
        // the application's gift danmu id list, the danmu play event is posted.
        giftView.onCompleted = {
            if (giftView.parent is ViewGroup) {
                if ((giftView.parent as ViewGroup).childCount > 2) {
                    (giftView.parent as ViewGroup).removeViews(1, (giftView.parent as ViewGroup).childCount - 1)
                }
            }
            val gids = NineShowApplication.getGiftDanmuIds()
            val gid = currentGift!!.gid

            //弹幕播放
            if (!gids.isEmpty() && gids.contains(gid)) {
                EventBus.getInstance().post("action_play_gift_danmu")
            }
        }
        giftView.attach(GiftActionCallback(giftView, this))
    }

    /**
     * Builds the caption overlay for the current gift inside the player's parent: a background
     * ImageView with a TextView stretched over it. Does nothing when the gift has no displayText
     * or the parent is not a ViewGroup.
     */
    fun addDisplayTextViews(parent: ViewParent?) {
        if (currentGift?.displayText == null || parent !is ViewGroup) return
        // Drops leftovers from an earlier overlay: with four children, removeViews(1, 3) leaves
        // only the first child. With two or fewer children nothing is removed.
        if (parent.childCount > 2) {
            parent.removeViews(1, parent.childCount - 1)
        }
        val expandBg = ImageView(parent.context)
        // The fixed id lets the text view below align itself to this background.
        expandBg.id = R.id.gift_display_text_bg_id
        // The background is 260 x 32 dp, placed 250 dp below the parent's top and centred
        // horizontally.
        val bgLayoutParams = RelativeLayout.LayoutParams(dpToPx(parent.context, 260f), dpToPx(parent.context, 32f))
        bgLayoutParams.topMargin = dpToPx(parent.context, 250f)
        bgLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        bgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        ImageLoader.loadPlainImage(parent.context, currentGift?.displayText?.bgUrl, expandBg)
        expandBg.layoutParams = bgLayoutParams

        val expandText = TextView(parent.context)
        expandText.gravity = Gravity.CENTER
        // Falls back to 12 sp when no font size is given.
        expandText.textSize = currentGift?.displayText?.font_size?.toFloat() ?: 12f
        // expandText is parsed as HTML, so markup in it styles the caption.
        expandText.text = Html.fromHtml(currentGift?.displayText?.expandText)
        val textLayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        bgLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // Aligning all four edges to the background makes the text view cover it exactly, and
        // Gravity.CENTER centres the caption inside it.
        textLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.gift_display_text_bg_id)
        textLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.gift_display_text_bg_id)
        textLayoutParams.addRule(RelativeLayout.ALIGN_START, R.id.gift_display_text_bg_id)
        textLayoutParams.addRule(RelativeLayout.ALIGN_END, R.id.gift_display_text_bg_id)
        expandText.layoutParams = textLayoutParams
        parent.addView(expandBg)
        parent.addView(expandText)

    }

    /**
     * 将消息添加到队列中
     */
    fun enqueueMessage(message: ChatMessage?) {
        // Locks on the manager while appending, so concurrent callers do not interleave on the
        // LinkedList; a null message is ignored. The message's giftEffectsText becomes the gift's
        // displayText, which later drives the caption overlay.
        synchronized(this) {
            if (message != null) {
                pendingGifts.add(
                    GiftData(
                        message.gid,
                        message.source_type,
                        System.currentTimeMillis(),
                        message.giftCount,
                        message.svgRes,
                        message.giftEffectsText
                    )
                )
                LogUtil.logWarnWithTag(logTag, "startPlay   size = ${pendingGifts.size}     ")
                // Tries to start playing right away. If a gift is already playing, playNext
                // returns and the new gift waits in the queue.
                playNext()
            }
        }
    }

    /**
     * Releases a gift parked in deferredGifts by gid: it goes to the tail of the queue, leaves the
     * map, and playNext is tried. Null, blank or unknown gids do nothing.
     */
    fun playCachedGift(gid: String?) {
        if (gid.isNullOrBlank()) return

        synchronized(gid) {
            val giftData: GiftData? = deferredGifts[gid]
            LogUtil.logWarnWithTag(
                logTag,
                "addPlay     gid $gid  giftData  = ${giftData?.gid} "
            )
            if (giftData != null) {
                pendingGifts.add(giftData)
                deferredGifts.remove(gid)
                playNext()
            }
        }
    }

    /**
     * 检查是否正在执行动画
     */
    private fun isAnimating(): Boolean {
        // A null tag, or no stub at all, counts as not animating. Both false and null leave
        // playNext free to run.
        return viewStub?.getTag(R.id.tag_svg_anim) as Boolean? ?: false
    }

    /**
     * Must run before any gift plays. It inflates the gift layout into the stub, keeps both player
     * views, sets up SVGA sound and the shared parser, then binds the callbacks. A ViewStub can be
     * inflated only once, so this belongs once per stub.
     */
    fun attachView(mRoot: ViewStub) {
        viewStub = mRoot
        SVGASoundManager.init()
        mRoot.setLayoutResource(R.layout.ns_hotword_video_liveroom_gift)
        val svgMRoot = mRoot.inflate()
        val svgaImageView = svgMRoot.findViewById<SVGAImageView>(R.id.ns_svg)
        val view = svgMRoot.findViewById<LiveRoomShareGiftView>(R.id.mblive_video_gift_anim)
        svgaViewRef = SoftReference(svgaImageView)
        giftViewRef = SoftReference(view)
        svgaParser = SVGAParser.shareParser()
        bindCallbacks()
    }

    /**
     * Plays the current gift as SVGA. It tries, in order, the SvgaMemoryCache entry, a local file
     * of the current version, and finally a network decode while the file downloads for later
     * plays.
     */
    private fun playSvgaGift() {
        // The remote path is the mgift base plus the gid and .svga. Gids 500 and 5000 use the
        // mgift_ base instead, and gid -999999 uses one fixed file.
        var url: String =
            ConfigManager.getInstance().replaceResourceDomain("https://img.maomaoxiu.com/resource/mobile/newSvga/mgift") + currentGift?.gid + svgaSuffix
        if (currentGift?.gid == 500 || currentGift?.gid == 5000) {
            url = "${ConfigManager.getInstance()
                .replaceResourceDomain("https://img.maomaoxiu.com/resource/mobile/newSvga/mgift_")}${currentGift?.gid}${svgaSuffix}"
        }
        if (currentGift?.gid == -999999) {
            url =
                ConfigManager.getInstance().replaceResourceDomain("https://img.maomaoxiu.com/resource/mobile/activity/heart2022/wish_finished.svga")
        }
        val svgaImageView = svgaViewRef?.get() ?: return
        svgaImageView.visibility = View.VISIBLE
        giftViewRef?.get()?.visibility = View.INVISIBLE
        // A single loop with FillMode.Clear leaves nothing on screen after the last frame, and
        // clearsAfterDetached frees the frames if the view is detached.
        svgaImageView.clearsAfterDetached = true
        svgaImageView.loops = 1
        svgaImageView.fillMode = SVGAImageView.FillMode.Clear
        val cachedItem = SvgaMemoryCache.getInstance().get(currentGift?.gid.toString())
        // When app sound is off, the gift is muted through SVGASoundManager.
        if (!AppPrefs.getInstance().isSoundEnabled) {
            SVGASoundManager.setVolume(0f, cachedItem)
        }
        if (cachedItem != null) {
            // Builds the dynamic content for a cached animation the same way
            // SvgParseCallback.onComplete does for a freshly parsed one; entries with an empty
            // resUrl or key are skipped.
            val dynamicEntity = SVGADynamicEntity()
            currentGift?.svgRes?.forEach {
                if (it != null && !TextUtils.isEmpty(it.resUrl)) {
                    if (!TextUtils.isEmpty(it.key)) {
                        // For resType 1, resUrl is drawn as text in a 400 px wide layout.
                        // A textColor that Color.parseColor cannot parse keeps the paint's default
                        // colour. Other types pass resUrl and key to the dynamic entity as they are.
                        if (it.resType == 1) {
                            val paint = TextPaint()
                            paint.textSize = it.textSize.toFloat()
                            paint.isFakeBoldText = true
                            paint.color = runCatching { Color.parseColor(it.textColor) }.getOrDefault(paint.color)
                            paint.textAlign = Paint.Align.LEFT
                            // textAlign values 0, 1 and 2 map to normal, centre and opposite
                            // alignment; any other value centres.
                            val alignment = when (it.textAlign) {
                                0 -> Layout.Alignment.ALIGN_NORMAL
                                1 -> Layout.Alignment.ALIGN_CENTER
                                2 -> Layout.Alignment.ALIGN_OPPOSITE
                                else -> Layout.Alignment.ALIGN_CENTER
                            }
                            val staticLayout =
                                StaticLayout(
                                    it.resUrl,
                                    paint,
                                    400,
                                    alignment,
                                    1f,
                                    0f,
                                    true
                                )
                            dynamicEntity.setDynamicText(staticLayout, it.key)
                        } else {
                            dynamicEntity.setDynamicImage(it.resUrl, it.key)
                        }
                    }
                }
            }
            svgaImageView.setVideoItem(cachedItem, dynamicEntity)
            svgaImageView.startAnimation()
            addDisplayTextViews(svgaImageView.parent)
            // Returning here skips parsing and download; the gift still ends through
            // SvgPlaybackCallback.onFinished.
            return
        }
        val parseCompletion = SvgParseCallback(svgaImageView, this)
        // The version, requested with type 1, becomes part of both the file name and the ?v=
        // query, so a new version means a new local file and a new download.
        val version =
            AppInitDownloadResFeedbackHelper.getVersion(currentGift?.gid?.toString(), 1)
        LogUtil.logWarnWithTag("giftPath: ", "${url}?v=$version")
        val gid = currentGift?.gid?.toString()
        if (!gid.isNullOrBlank()) {
            // Example: gid 123 with version 7 gives 123_7.svga. A file 123_6.svga in the folder is
            // deleted, while 1234_7.svga survives because it does not start with 123_.
            val file = "${gid}_${version}$svgaSuffix"
            val localFile = File(giftDir, file)
            val appResNetworkManager =
                AppResNetworkManager.getLazyInstance()
            // Reports this file name and path to AppResNetworkManager before the file is checked.
            appResNetworkManager.recordUsage(file, localFile.absolutePath)
            // also hands localFile on unchanged, so the run block below tests the same file after
            // the old versions are cleared.
            localFile.also { temp ->
                val dir = File(giftDir)
                if (dir.exists()) {
                    val files = dir.listFiles()
                    files?.forEach {
                        // Deletes every other file in the gift dir whose name starts with the gid
                        // and an underscore, keeping only the current version.
                        if (!TextUtils.equals(file, it.name)) {
                            if (it.name.startsWith("${gid}_")) {
                                if (it.exists()) {
                                    it.delete()
                                }
                            }
                        }
                    }
                }
            }.run {
                if (exists() && getFileLength(this) > 0) {
                    // A non-empty local file is decoded straight from disk with its path as the
                    // cache key; the true argument asks the parser to close the stream when done.
                    svgaParser?.decodeFromInputStream(FileInputStream(this), this.absolutePath, parseCompletion, true, null, null)
                } else {
                    // With no usable file, the parser loads the animation from the URL for this
                    // play while downloadSvga saves a copy under the versioned name for later
                    // plays. A malformed URL is only logged.
                    try { svgaParser?.decodeFromURL(URL(url), parseCompletion, null) }
                    catch (e: MalformedURLException) { e.printStackTrace() }
                    downloadSvga("${url}?v=$version", gid, version)
                }
            }
        }
    }

    /**
     * Shows the gift view in place of the SVGA view, then plays the current gift's video from the
     * local folder, or arranges a download or a retry when the file is not there.
     */
    private fun playVideoGift() {
        giftViewRef?.get()?.visibility = View.VISIBLE
        svgaViewRef?.get()?.visibility = View.INVISIBLE
        val version =
            AppInitDownloadResFeedbackHelper.getVersion(currentGift?.gid?.toString(), 1)
        LogUtil.logWarnWithTag(logTag, "loadSvgaAnimation   downgift    version = $version")
        val gid = currentGift?.gid?.toString()
        if (gid.isNullOrBlank()) return

        // A gid matching GiftScaleVideoDownManager's selectedGid is not played now. It goes back
        // to the head of the queue for up to 10 attempts (counts 0 to 9), and the 11th attempt
        // parks it in deferredGifts. After one second the flag is set to false and playNext runs
        // again.
        if (TextUtils.equals(gid, GiftScaleVideoDownManager.getInstanceLazy().selectedGid)) {
            try {
                val count = playCounts[gid] ?: 0
                if (count < 10) {
                    pendingGifts.addFirst(currentGift!!)
                    playCounts[gid] = count + 1
                } else {
                    deferredGifts[gid] = currentGift!!
                }
            } catch (e: Exception) {

            }
            handler.postDelayed(object : Runnable {
                override fun run() {
                    viewStub?.setTag(R.id.tag_svg_anim, false)
                    playNext()
                }
            }, 1000)

            return
        }

        // Video files have no suffix; older versions of the same gid are deleted just as for SVGA.
        val file = "${gid}_$version"
        val localFile = File(giftDir, file)
        val appResNetworkManager =
            AppResNetworkManager.getLazyInstance()
        appResNetworkManager.recordUsage(file, localFile.absolutePath)
        localFile.also { temp ->
            val dir = File(giftDir)
            if (dir.exists()) {
                val files = dir.listFiles()
                files?.forEach {
                    if (!TextUtils.equals(file, it.name)) {
                        if (it.name.startsWith("${gid}_")) {
                            if (it.exists()) {
                                it.delete()
                            }
                        }
                    }
                }
            }
        }
        val url = "${ConfigManager.getInstance().replaceResourceDomain(
            "https://img.maomaoxiu.com/resource/mobile/phoneGiftMp4/mgift")}$gid$mp4Suffix?v=$version"
        LogUtil.logWarnWithTag("giftPath: ", url)
        // A non-empty file is played once, with the gift's svgRes handed to the view.
        if (localFile.exists() && getFileLength(localFile) > 0) {
            LogUtil.logWarnWithTag(logTag, "loadSvgaAnimation start  gid = $gid   addMCount = ${playCounts.size}")
            giftViewRef?.get()?.playWithResources(giftDir + "/" + file, currentGift?.svgRes)
            giftViewRef?.get()?.setLoopCount(1)
        } else {
            // Clears the flag so other gifts can play while this file is missing.
            viewStub?.setTag(R.id.tag_svg_anim,  null)
            // If GiftScaleVideoDownManager knows no download for this gid, one is started and the
            // queue moves on; the gift comes back through downloadVideo's success callback.
            if (!GiftScaleVideoDownManager.getInstanceLazy().isAdded(gid)) {
                LogUtil.logWarnWithTag(logTag, "loadSvgaAnimation   downgift    gid = $gid")
                downloadVideo(
                    url,
                    gid,
                    version,
                    currentGift!!.source_type,
                    currentGift!!.time,
                    currentGift!!.count,
                    currentGift?.svgRes
                )
                playNext()
            } else {
                LogUtil.logWarnWithTag(logTag, "loadSvgaAnimation    restart     addMCount = ${playCounts.size}  count = ${playCounts[gid]}")
                // While a download is already running, the gift is requeued at the head for 3
                // attempts (counts 0 to 2) and parked in deferredGifts on the 4th. playNext is
                // retried after one second.
                try {
                    val count = playCounts[gid] ?: 0
                    if (count < 3) {
                        pendingGifts.addFirst(currentGift!!)
                        playCounts[gid] = count + 1
                    } else {
                        deferredGifts[gid] = currentGift!!
                    }
                } catch (e: Exception) {

                }
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        playNext()
                    }
                }, 1000)
            }
        }
    }

    /**
     * Saves the SVGA under the same gid_version.svga name that playSvgaGift looks for. Success
     * only logs, since the current play is already decoding from the URL; failure calls playNext.
     * A blank gid or version skips the download.
     */
    private fun downloadSvga(url: String, gid: String?, version: String?) {
        if (gid.isNullOrBlank() || version.isNullOrBlank()) return

        // The downloader is created lazily with the application context and is shared by SVGA and
        // video downloads.
        if (downloader == null) {
            downloader =
                GiftDownloader(GlobalState.appContext)
        }
        val fileName = "${gid}_${version}$svgaSuffix"
        downloader?.download(url, fileName, object : DownloadCallback2 {
            override fun onSuccess() {
                LogUtil.logDebugWithTag(
                    logTag,
                    "downloadSuccess"
                )
            }

            override fun onFailure(reason: String?) {
                playNext()
            }
        })
    }

    /**
     * Downloads a video to gid_version, the name playVideoGift checks. On success a new GiftData
     * built from the passed fields, without displayText, goes to the tail of the queue, so the
     * replay shows no caption; a gid that is not an integer is dropped. Either outcome calls
     * playNext.
     */
    private fun downloadVideo(
        url: String, gid: String, version: String?, source_type: Int, time: Long, count: Int,
        svgRes: List<SvgResBean>?
    ) {
        if (downloader == null) {
            downloader =
                GiftDownloader(GlobalState.appContext)
        }
        downloader?.download(url, "${gid}_$version", object : DownloadCallback2 {
            override fun onSuccess() {
                try {
                    pendingGifts.add(
                        GiftData(
                            gid.toInt(),
                            source_type,
                            time,
                            count,
                            svgRes
                        )
                    )
                } catch (e: Exception) {
                }
                playNext()
                LogUtil.logDebugWithTag(
                    logTag,
                    "video downloadSuccess"
                )
            }

            override fun onFailure(reason: String?) {
                playNext()
            }
        })
    }

    /**
     * Starts the head of the queue only when the flag is not true. It sets the flag first, so
     * calls made meanwhile from callbacks return early. An empty queue does nothing.
     */
    internal fun playNext() {
        val isFun = !isAnimating()
        LogUtil.logWarnWithTag(logTag, "isFun $isFun")
        if (!isFun) {
            return
        }
        if (pendingGifts.size > 0) {
            viewStub?.setTag(R.id.tag_svg_anim, true)

            val preGift = currentGift
            currentGift = pendingGifts.pollFirst()
            if (currentGift == null) return

            LogUtil.logWarnWithTag(logTag, "nextHideMessage $currentGift")
            if(currentGift?.source_type == 1){
                LogUtil.logWarnWithTag(logTag,"loadSvgaAnimation")
                playSvgaGift()
            } else {
                try {
                    // Clearing playCounts when the gid changes keeps each retry limit tied to a
                    // run of consecutive attempts on the same gid.
                    if(preGift?.gid != currentGift?.gid){
                        playCounts.clear()
                    }
                } catch (e: Exception){

                }
                LogUtil.logWarnWithTag(logTag,"loadVideoAnimation")
                playVideoGift()
            }
        }
    }

    /**
     * Stops and clears both players, drops their references and the singleton, empties the queue
     * and the deferred gifts, and releases SVGA sound. A later getInstance returns a new manager
     * that needs attachView again.
     */
    fun release() {
        svgaViewRef?.get()?.apply {
            stopAnimation()
            clear()
        }
        svgaViewRef = null
        giftViewRef?.get()?.apply {
            clearAnimation()
            release()
        }
        giftViewRef = null
        if (instance != null) {
            instance = null
        }
        pendingGifts.clear()
        deferredGifts.clear()

        viewStub?.apply {
            removeCallbacks(null)
        }
        viewStub = null
        SVGASoundManager.release()
    }

    /**
     * Returns the byte count the stream reports as available, used as the file's length. A missing
     * file is created empty and 0 is returned, and an IO error also yields 0, so callers treat 0
     * as not downloaded.
     */
    fun getFileLength(destFile: File): Long {
        var fis: FileInputStream? = null
        var length: Long = 0
        try {
            if (!destFile.exists()) {
                destFile.createNewFile()
                return length
            }
            fis = FileInputStream(destFile)
            length = fis.available().toLong()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fis?.close()
            } catch (e: IOException) {
            }
        }
        return length
    }

    /**
     * One queued gift. A source_type of 1 selects SVGA playback and any other value selects video.
     * time is the enqueue time in milliseconds and is carried over when a downloaded video is
     * requeued.
     */
    data class GiftData(
        var gid: Int,
        val source_type: Int,
        val time: Long,
        val count: Int,
        var svgRes: List<SvgResBean>?,
        var displayText: GiftEffectsTextModel? = null,
    ) : Serializable
}
