/*
 * Loads SVGA animations from a cached file or a URL, can fill their image and text placeholders,
 * and hands the result back through callbacks. Each start method first creates the shared parser
 * if it is missing, then opens a new thread. That thread asks SystemBigResourcesDownManage for a
 * cached file and decodes either that file or the network URL. On success, the URL-keyed start
 * methods build a dynamic entity, apply texts and then images, and call onComplete. Failures in
 * those methods are counted per URL in retryCounts and trigger up to two network retries. The many
 * public wrappers only forward to startNewSvg, startLevelSvg, startSvg or playLiveStreamingArea.
 */
package com.lorrarel.main.common.party

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint

import com.lorrarel.main.bean.DownloadSource
import com.lorrarel.main.bean.SvgUpdateModel
import com.lorrarel.main.bean.SvgUpdateTextModel
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.SystemBigResourcesDownManage
import com.lorrarel.main.view.GradientTextSpan
import com.lorrarel.main.view.runOnBackground
import com.lorrarel.main.view.setVideoAndStartAnim
import com.lorrarel.main.view.setVideoAndStartAnimDynamic
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.qcloud.tim.uikit.utils.MD5Utils

import session.AppContext

import java.io.FileInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.concurrent.thread

//动画
object ContainerSvgUtil {
    /**
     * This object under the name Java callers reach it by.
     */
    @JvmField
    val Companion = this

    /**
     * Shared by every start method in this object. Each one creates it from
     * SVGAParser.shareParser() when it is null, and clearView sets it back to null so the next
     * call fetches it again.
     */
    @SuppressLint("StaticFieldLeak")
    var parser: SVGAParser? = null

    // 用来存放不同 URL 的重试次数
    var retryCounts: MutableMap<String, Int> = LinkedHashMap()

    // 自定义 ThreadPoolExecutor
    var executor: ThreadPoolExecutor? = ThreadPoolExecutor(
        3,  // 核心线程池大小
        10,  // 最大线程池大小
        60000,  // 空闲线程存活时间
        TimeUnit.MILLISECONDS,  // 时间单位
        LinkedBlockingQueue()
    )


    /**
     * 播放回调的空实现,按需重写
     */
    open class PlayCallbackAdapter : SVGACallback {
        // All four callbacks are empty, so a subclass overrides only the events it cares about.
        override fun onFinished() {

        }

        override fun onRepeat() {

        }

        override fun onPause() {

        }

        override fun onStep(frame: Int, percentage: Double) {

        }
    }


    /**
     * 解析结果回调
     */
    open class ParseCallbackAdapter : SVGAParser.ParseCompletion {
        /**
         * Every parse callback built in this object subclasses this adapter and calls super first;
         * the super calls do nothing.
         */
        override fun onComplete(videoItem: SVGAVideoEntity) {

        }

        override fun onError() {

        }


    }

    /**
     * 下载Bitmap
     */
    fun downloadBitmap(dynamicItem: SVGADynamicEntity,url:String,key:String){
        // The download runs on the shared pool, with 3 core and 10 maximum threads. If executor
        // has been set to null, the safe call skips the task and no image is set.
        executor?.execute(BitmapDownloadTask(url,dynamicItem,key))
    }

    /**
     * Fetches the image, crops it to a 600x600 circle, and sets it on the entity under key on the
     * main thread.
     */
    class BitmapDownloadTask(private val url: String,
                             private val dynamicItem: SVGADynamicEntity,
                             private val key: String) : Runnable {

        override fun run() {
            try {
                val urlConnection = URL(url).openConnection() as HttpURLConnection
                urlConnection.connectTimeout = 20000
                urlConnection.requestMethod = "GET"
                urlConnection.connect()
                val `is` = urlConnection.inputStream
                // decodeStream returns null for data it cannot decode. toCircleBitmap then returns
                // null, and the posted block sets nothing.
                val bitmap = BitmapFactory.decodeStream(`is`)
                val circleBitmap = toCircleBitmap(bitmap)
                // 切换到主线程设置图片
                HttpClient.getInstance().mainHandler.post {
                    // A null circle bitmap is skipped by let, so the placeholder under key is left
                    // unchanged.
                    circleBitmap?.let { dynamicItem.setDynamicImage(it, key) }
                }
                `is`.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 图片转圆
     */
    private fun toCircleBitmap(bitmap: Bitmap?): Bitmap? {
        // Returns null for null input, so a failed decode never reaches the canvas code.
        if (bitmap == null) return null
        var out: Bitmap? = null
        try {
            // Scales to exactly 600x600 without keeping the aspect ratio; for example, a 1200x800
            // image is squeezed to 600x600.
            val scaled = Bitmap.createScaledBitmap(bitmap, 600, 600, true)
            out = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(out)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            // Draws an opaque disc centred at (300,300) with radius 300, which touches all four
            // edges of the square. This disc becomes the mask for the next draw.
            canvas.drawCircle(300f, 300f, 300f, paint)
            paint.reset()
            // SRC_IN keeps source pixels only where the destination already has alpha. The photo
            // therefore shows only inside the disc, and the corners stay transparent.
            paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
            if (scaled != null) {
                canvas.drawBitmap(scaled, 0f, 0f, paint)
            }
        } catch (e: Exception) {
            // If createBitmap threw, out is still null. If a later step threw, the blank or partly
            // drawn bitmap is returned instead.
            e.printStackTrace()
        }
        return out
    }



    /**
     * Each item is fetched and set inside its own runOnBackground block. When those blocks run
     * asynchronously, the image can arrive after the caller has already received the entity in
     * onComplete. Passing a null or empty list does nothing.
     */
    private fun setSvgBitmap(dynamicItem: SVGADynamicEntity,model: List<SvgUpdateModel>?){
        model?.takeIf {  it.isNotEmpty() }?.forEach { item->
            // 加载网络图片
            runOnBackground {
                // The type == 1 check is passed straight to ImageLoader as a flag.
                val bitmap= ImageLoader.getBitmapFromUrl(AppContext.appContext,item.value,item.type==1)
                // The bitmap goes under item.key, which must match an image key inside the
                // animation file to have any effect.
                dynamicItem.setDynamicImage(bitmap, item.key)

            }

        }
    }

    /**
     * Applies texts one by one on the calling thread, so every text is on the entity before
     * setSvgBitmap is called.
     */
    private fun setSvgText(dynamicItem: SVGADynamicEntity,model: List<SvgUpdateTextModel>?){
        model?.takeIf {  it.isNotEmpty() }?.forEach { item->
            applyTextUpdate(dynamicItem, item)
        }
    }


    /**
     * 解析文字内容
     */
    private fun applyTextUpdate(dynamicEntity: SVGADynamicEntity, item: SvgUpdateTextModel) {
        // A null value counts as empty, and an empty text returns early, leaving that placeholder
        // untouched.
        val text = item.value ?: ""
        if (text.isEmpty()) return
        val textSize=item.textSize
        val textColor=item.textColor
        // Color.parseColor throws IllegalArgumentException for a malformed string. That exception
        // leaves through setSvgText into the parse callback that called it.
        val colorStart = Color.parseColor(textColor)
        val textPaint = TextPaint()
        textPaint.textSize = textSize.toFloat()
        // A textType of 0 or below takes the single-colour path; any positive value uses the
        // gradient span.
        if (item.textType > 0) {//0为不是渐变
            val startColor = Color.parseColor(item.startColor)
            val endColor = Color.parseColor(item.endColor)
            val spannableString = SpannableStringBuilder(text)
            // The span covers every character, from 0 to text.length.
            spannableString.setSpan(GradientTextSpan(startColor,endColor), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 将SpannableString转换为StaticLayout，设置最大宽度和其他参数
            val maxWidth = 200
            // Wraps at 200 px, centred, with spacing multiplier 1, extra spacing 0 and font
            // padding included. Longer text breaks onto more lines inside that width.
            val staticLayout =
                StaticLayout(spannableString, textPaint, maxWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true)
            // 将StaticLayout传递给SVGA API
            dynamicEntity.setDynamicText(staticLayout, item.key)
        } else {
            // Centre alignment applies only to this plain path; the gradient path aligns through
            // its StaticLayout instead.
            textPaint.textAlign = Paint.Align.CENTER
            // Picks a factor from the length: "abc" (3) gives 15, "hello" (5) gives 46, and six or
            // more characters give 64. Length 0 cannot reach this point because of the early
            // return.
            val sorW=when(text.length){
                in 1..3->15
                4,5->46
                else->64
            }
            // For example, textSize 20 with "hello" gives 46 * 20 * 5 = 4600 for the gradient's
            // end x.
            val lw_ =sorW * textPaint.textSize * text.length
                // Both gradient stops are colorStart, so the text is drawn in one solid colour.
                // The coordinates set only the gradient's direction and extent.
                textPaint.shader = android.graphics.LinearGradient(
                    0f,
                    10f,
                    lw_,
                    0f,
                    colorStart,
                    colorStart,
                    android.graphics.Shader.TileMode.CLAMP
                )
                // This overload passes the paint along with the string, so size and shader come
                // from textPaint.
                dynamicEntity.setDynamicText(text, textPaint, item.key)

        }

    }

    /**
     * 释放SVGA视图相关资源
     */
    fun clearView(svgUserShadow: SVGAImageView?) {
        // Resetting parser affects every caller of this object, not just this view. With a null
        // view, only the parser reset happens.
        parser=null
        svgUserShadow?.stopAnimation()
        svgUserShadow?.clear()
    }

    /**
     * 播放直播间的动画
     */
    fun playLiveStreamingArea(
        svgAImage: SVGAImageView,
        svgName: String,
        img: List<SvgUpdateModel>? = null,
        text: List<SvgUpdateTextModel>? = null,
        onError: (() -> Unit)? = null
    ) {
        // Makes the view square by copying its current width into its height. Before the first
        // layout, the width is 0.
        svgAImage.layoutParams.height = svgAImage.width
        // The animation starts on this view with the filled dynamic entity once startLevelSvg
        // reports completion.
        startLevelSvg(svgName, img, text, { videoItem, dynamicItem ->
            svgAImage.setVideoAndStartAnimDynamic(videoItem, dynamicItem)
        },onError = onError)

    }


    /**
     * 用来包装SVGAImageView的扩展函数
     */
    fun SVGAImageView.release() {
        // Stops playback, clears what the view shows, and then drops its callback, so no later
        // frame or finish event reaches the old listener.
        stopAnimation()
        clear()
        setCallback(null) // 清除回调
    }




    /**
     * 替换vsga文字/图片
     * @param svgUrl 动画地址
     */
    fun startLevelSvg(svgUrl: String, updateImgList: List<SvgUpdateModel>? = null, updateTextList: List<SvgUpdateTextModel>? = null,
                      onComplete: (SVGAVideoEntity,SVGADynamicEntity) -> Unit, onError: (() -> Unit)? = null) {
        // Creates the shared parser only when it is missing; the other start methods repeat this
        // same step.
        parser ?: run {
            SVGAParser.shareParser().also {
                parser = it
            }
        }
        // Each call starts its own thread, so several animations can decode at the same time.
        thread {
            val parseCompletion :ParseCallbackAdapter= object : ParseCallbackAdapter() {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    super.onComplete(videoItem)
                    // The same MD5-derived key names both the cached file and the retry counter,
                    // so retryCounts entries line up with cached files.
                    val urlKey = MD5Utils.parseUrlToFileName(svgUrl)
                    // A successful decode resets the counter, so a later failure of the same URL
                    // gets its two retries again.
                    retryCounts[urlKey] = 0
                    val dynamicItem = SVGADynamicEntity()
                    // Texts are set before images are scheduled, so all texts are on the entity
                    // when onComplete runs.
                    setSvgText(dynamicItem,updateTextList)
                    setSvgBitmap(dynamicItem,updateImgList)
                    onComplete.invoke(videoItem, dynamicItem)
                }

                override fun onError() {
                    super.onError()
                    val urlKey = MD5Utils.parseUrlToFileName(svgUrl)
                    // Trace: on the first failure the count is 0, so it retries and stores 1. On
                    // the second failure it retries again and stores 2. On the third failure it
                    // stores 3 with no retry. In every case the cached file is deleted and onError
                    // runs.
                    val count = retryCounts[urlKey] ?: 0
                    if (count < 2) {
                        parser?.decodeFromURL(URL(svgUrl), this)
                    }
                    retryCounts[urlKey] = count + 1
                    // Deletes the cached copy under urlKey, so the next call looks up the file
                    // again and falls back to the network if it is gone.
                    SystemBigResourcesDownManage.instance.deleteFile(urlKey)
                    onError?.invoke()
                }
            }
            try {
                val urlKey = MD5Utils.parseUrlToFileName(svgUrl)
                // A null result means nothing is cached for this URL, so it is decoded from the
                // network.
                val file=SystemBigResourcesDownManage.instance.getSvgaFileByUrl(svgUrl)
                if (file==null) {
                    parser?.decodeFromURL(URL(svgUrl), parseCompletion)
                } else {
                    val stream = FileInputStream(file)
                    // urlKey is passed as the parser's cache key. The final true asks the parser
                    // to close the stream itself.
                    parser?.decodeFromInputStream(stream,urlKey, parseCompletion, true)
                }
            } catch (e: Exception) {
                // Catches any exception thrown while setting up the decode, such as a malformed
                // URL or a file that cannot be opened. onError runs directly, without the retry
                // path.
                onError?.invoke()
            }
        }
    }


    /**
     * 播放动画，不替换文字/图片
     */
    fun startNewSvg(svgUrl: String,onComplete: (SVGAVideoEntity) -> Unit, onError: (() -> Unit)? = null) {
        // Follows the same cache, retry and thread flow as startLevelSvg but builds no dynamic
        // entity. It shares retryCounts, so the same URL keeps one counter across both methods.
        parser ?: run {
            SVGAParser.shareParser().also {
                parser = it
            }
        }
        thread {
            val parseCompletion :ParseCallbackAdapter= object : ParseCallbackAdapter() {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    super.onComplete(videoItem)
                    val urlKey = MD5Utils.parseUrlToFileName(svgUrl)
                    retryCounts[urlKey] = 0
                    onComplete.invoke(videoItem)
                }

                override fun onError() {
                    super.onError()
                    val urlKey = MD5Utils.parseUrlToFileName(svgUrl)
                    val count = retryCounts[urlKey] ?: 0
                    if (count < 2) {
                        parser?.decodeFromURL(URL(svgUrl), this)
                    }
                    retryCounts[urlKey] = count + 1
                    SystemBigResourcesDownManage.instance.deleteFile(urlKey)
                    onError?.invoke()
                }
            }
            try {
                val urlKey = MD5Utils.parseUrlToFileName(svgUrl)
                val file=SystemBigResourcesDownManage.instance.getSvgaFileByUrl(svgUrl)
                if (file==null) {
                    parser?.decodeFromURL(URL(svgUrl), parseCompletion)
                } else {
                    val stream = FileInputStream(file)
                    parser?.decodeFromInputStream(stream,urlKey, parseCompletion, true)
                }
            } catch (e: Exception) {
                onError?.invoke()
            }
        }

    }


    /**
     * 播放下载资源
     */
    fun playDownloadSource(downloadSource: DownloadSource?,onComplete: (SVGAVideoEntity,SVGADynamicEntity) -> Unit){
        // A null source does nothing. No onError is passed, so a failure reaches no callback of
        // the caller.
        downloadSource?.run {
            startLevelSvg(downloadSource.url, downloadSource.img_placeholder, downloadSource.text_placeholder, onComplete  )
        }
    }


    /**
     * Joins a base URL, whose domain is rewritten by ConfigManager, with svgName. This path has no
     * retry counting and does not delete any file.
     */
    fun startSvg(
        svgName: String,
        url: String,
        updateImgList: List<SvgUpdateModel>? = null,
        updateTextList: List<SvgUpdateTextModel>? = null,
        onComplete: (SVGAVideoEntity,SVGADynamicEntity) -> Unit,
        onError: () -> Unit = {}
    ) {
        parser ?: run {
            SVGAParser.shareParser().also {
                parser = it
            }
        }
        thread {
            var baseUrl: String = ConfigManager.getInstance().replaceResourceDomain(url)
            var name = svgName
            if (!name.isNullOrBlank()) {
                // A full-URL name is split at the last slash: everything up to and including it
                // becomes baseUrl, and the rest becomes name. If nothing follows the slash, name
                // falls back to the whole svgName.
                if (svgName.startsWith("http")) {
                    val index =  svgName.lastIndexOf("/")
                    val url =  svgName.substring(0, index + 1)
                    if (!url.isNullOrBlank()) baseUrl = url
                    name =  svgName.substring(index + 1, svgName.length)
                    if (name.isNullOrBlank()) {
                        name = svgName
                    }
                }

            }
            // Any failure here is forwarded once to onError, with no retry.
            val parseCompletion :ParseCallbackAdapter= object : ParseCallbackAdapter() {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    super.onComplete(videoItem)
                    val dynamicItem = SVGADynamicEntity()
                    setSvgText(dynamicItem,updateTextList)
                    setSvgBitmap(dynamicItem,updateImgList)
                    onComplete.invoke(videoItem, dynamicItem)
                }

                override fun onError() {
                    super.onError()
                    onError.invoke()
                }
            }
            try {
                // Looks up the cache by base and name, and uses name alone as the parser's cache
                // key.
                val file=SystemBigResourcesDownManage.instance.getSvgaFile(baseUrl,name)
                if (file==null) {
                    parser?.decodeFromURL(URL(baseUrl+name), parseCompletion)
                } else {
                    val stream = FileInputStream(file)
                    parser?.decodeFromInputStream(stream,name, parseCompletion, true)
                }
            } catch (e: Exception) {
                // Setup exceptions go to the same onError as parse failures.
                onError.invoke()
            }
        }
    }



    /**
     * Works like the other startSvg, except the base is a fixed resource directory passed through
     * replaceResourceDomain instead of a caller-given URL.
     */
    fun startSvg(
        svgName: String,
        updateImgList: List<SvgUpdateModel>? = null,
        updateTextList: List<SvgUpdateTextModel>? = null,
        onComplete: (SVGAVideoEntity,SVGADynamicEntity) -> Unit,
        onError: () -> Unit = {}
    ) {
        parser ?: run {
            SVGAParser.shareParser().also {
                parser = it
            }
        }
        thread {
            var baseUrl  = ConfigManager.getInstance().replaceResourceDomain("https://img.cdn.example/resource/mobile/activeSvga/")
            var name = svgName
            if (!name.isNullOrBlank()) {
                if (svgName.startsWith("http")) {
                    val index =  svgName.lastIndexOf("/")
                    val url =  svgName.substring(0, index + 1)
                    if (!url.isNullOrBlank()) baseUrl = url
                    name =  svgName.substring(index + 1, svgName.length)
                    if (name.isNullOrBlank()) {
                        name = svgName
                    }
                }

            }
            val parseCompletion :ParseCallbackAdapter= object : ParseCallbackAdapter() {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    super.onComplete(videoItem)
                    val dynamicItem = SVGADynamicEntity()
                    setSvgText(dynamicItem,updateTextList)
                    setSvgBitmap(dynamicItem,updateImgList)
                    onComplete.invoke(videoItem, dynamicItem)
                }

                override fun onError() {
                    super.onError()
                    onError.invoke()
                }
            }
            try {
                val file=SystemBigResourcesDownManage.instance.getSvgaFile(baseUrl,name)
                if (file==null) {
                    parser?.decodeFromURL(URL(baseUrl+name), parseCompletion)
                } else {
                    val stream = FileInputStream(file)
                    parser?.decodeFromInputStream(stream,name, parseCompletion, true)
                }
            } catch (e: Exception) {
                onError.invoke()
            }
        }
    }




    /**
     * Starts the animation on the given view as soon as parsing completes. Errors fall through to
     * the adapter's empty onError.
     */
    class ViewPlayCallback(private val svgAImage: SVGAImageView) :
        ContainerSvgUtil.ParseCallbackAdapter() {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            super.onComplete(videoItem)
            svgAImage.setVideoAndStartAnim(videoItem)
        }

    }

    /**
     * 从 assets 读取 svga 文件并播放
     */
    fun SVGAImageView.startDecodeFromAssets(svgName: String) {
        // Unlike the URL methods, this starts no thread; decodeFromAssets is called on the
        // caller's thread.
        parser ?: run {
            SVGAParser.shareParser().also {
                parser = it
            }
        }
        val playCallback = ViewPlayCallback(this)
        parser?.decodeFromAssets(svgName, playCallback)
    }

    /** Plays an animation from a full URL without replacing any text or image. */
    fun loadSvgFromUrl(svgUrl: String, onComplete: (SVGAVideoEntity) -> Unit, onError: (() -> Unit)? = null) =
        startNewSvg(svgUrl, onComplete, onError)

    /** Same as [loadSvgFromUrl]. */
    fun loadSvgaFromUrl(svgUrl: String, onComplete: (SVGAVideoEntity) -> Unit, onError: (() -> Unit)? = null) =
        startNewSvg(svgUrl, onComplete, onError)

    /** Same as [loadSvgFromUrl]. */
    fun loadSvgaVideo(svgUrl: String, onComplete: (SVGAVideoEntity) -> Unit, onError: (() -> Unit)? = null) =
        startNewSvg(svgUrl, onComplete, onError)

    /** Same as [loadSvgFromUrl]. */
    fun loadSvga(svgUrl: String, onComplete: (SVGAVideoEntity) -> Unit) = startNewSvg(svgUrl, onComplete)

    /** Loads an animation from a full URL and fills in the given images and texts. */
    fun loadSvga(
        svgUrl: String,
        updateImgList: List<SvgUpdateModel>?,
        updateTextList: List<SvgUpdateTextModel>?,
        onComplete: (SVGAVideoEntity, SVGADynamicEntity) -> Unit,
        onError: (() -> Unit)? = null
    ) = startLevelSvg(svgUrl, updateImgList, updateTextList, onComplete, onError)

    /** Same as the five-argument [loadSvga]. */
    fun loadSvgEntries(
        svgUrl: String,
        updateImgList: List<SvgUpdateModel>? = null,
        updateTextList: List<SvgUpdateTextModel>? = null,
        onComplete: (SVGAVideoEntity, SVGADynamicEntity) -> Unit,
        onError: (() -> Unit)? = null
    ) = startLevelSvg(svgUrl, updateImgList, updateTextList, onComplete, onError)

    /** Loads [svgName] under the base [url] (or the name itself when it is a full URL); see [startSvg]. */
    fun startSvgWithUrl(
        svgName: String,
        url: String,
        updateImgList: List<SvgUpdateModel>? = null,
        updateTextList: List<SvgUpdateTextModel>? = null,
        onComplete: (SVGAVideoEntity, SVGADynamicEntity) -> Unit,
        onError: () -> Unit = {}
    ) = startSvg(svgName, url, updateImgList, updateTextList, onComplete, onError)

    /** Plays a live-room animation on [svgAImage]; see [playLiveStreamingArea]. */
    fun play(
        svgAImage: SVGAImageView,
        svgName: String,
        img: List<SvgUpdateModel>? = null,
        text: List<SvgUpdateTextModel>? = null,
        onError: (() -> Unit)? = null
    ) = playLiveStreamingArea(svgAImage, svgName, img, text, onError)

    /** Stops [view], clears it and drops its callback. */
    @JvmName("releaseView")
    fun release(view: SVGAImageView?) {
        // The member extension release() compiles to the same JVM signature,
        // release(SVGAImageView), so this function needs a different JVM name. A null view does
        // nothing.
        view?.release()
    }

    /** Reads [svgName] from the assets and plays it on [view]. */
    @JvmName("startDecodeFromAssetsOn")
    fun startDecodeFromAssets(view: SVGAImageView?, svgName: String) {
        // The JVM name keeps this function apart from the extension startDecodeFromAssets, which
        // compiles to the same parameter list. A null view does nothing.
        view?.startDecodeFromAssets(svgName)
    }

}
