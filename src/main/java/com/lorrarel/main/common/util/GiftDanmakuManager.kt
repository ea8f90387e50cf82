/*
 * Shows gift chat messages as scrolling danmaku in a DanmakuView that is found or inflated inside
 * rootView. enqueueMessage queues messages that have content. dispatchDanmakus takes one queued
 * message at a time and schedules one danmaku per content entry. Each one is posted 200 ms later
 * and then built on its own thread by AddDanmakuTask, which loads the avatar through the URL cache
 * and sets the text, tag and show time. initDanmakuView runs lazily and configures the shared
 * DanmakuContext; release clears the caches and drops the view, context and root.
 */
package com.lorrarel.main.common.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewStub
import androidx.collection.LruCache
import com.lorrarel.main.R
import com.lorrarel.main.bean.ChatMessage
import com.tencent.qcloud.tim.uikit.utils.BitmapUtils
import java.lang.ref.SoftReference
import java.util.HashMap
import java.util.LinkedList
import kotlin.random.Random
import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.IDanmakus
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser
import master.flame.danmaku.ui.widget.DanmakuView

class GiftDanmakuManager(
    var context: Context?, var rootView: View?
) {

    companion object {

        /**
         * Gives the drawable a 50×50 px box starting 20 px from the left, draws it over the
         * six-character placeholder and appends content; returns null for a null drawable.
         */
        @SuppressLint("UseCompatLoadingForDrawables")
        fun buildImageSpan(
            drawable: Drawable?,
            content: String
        ): SpannableStringBuilder? {
            if (drawable != null) {
                drawable.setBounds(
                    20, 0, 70, 50
                )
                val text = SpannableStringBuilder(
                    "bitmap"
                )
                // The ImageSpan covers indices 0 to 6, exactly the placeholder, so the placeholder
                // word itself is never drawn.
                text.setSpan(
                    ImageSpan(drawable),
                    0,
                    6,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                text.append(content)
                text.setSpan(
                    BackgroundColorSpan(Color.TRANSPARENT),
                    0,
                    text.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                return text
            }
            return null
        }

        const val tag = "AutumnGiftDanmakuManager"
    }

    var danmakuView: DanmakuView? = null

    private var danmakuContext: DanmakuContext? = null

    /**
     * Danmaku types that get overlap prevention; initDanmakuView sets types 1 and 5 before passing
     * this map to the context.
     */
    var typeFlags = HashMap<Int, Boolean>()

    /**
     * FIFO queue read by takeNextBatch; enqueueMessage adds only messages with at least one
     * content entry.
     */
    val pendingMessages = LinkedList<ChatMessage>()

    /**
     * Holds at most 10 entries; values are soft references, so an entry can remain after its
     * drawable has been collected.
     */
    var urlDrawableCache = LruCache<String, SoftReference<Drawable>>(10)

    /**
     * Passed together with bgImageCache to the background renderer in initDanmakuView, and emptied
     * by release.
     */
    var resourceDrawableCache = LruCache<Int, SoftReference<Drawable?>>(10)

    var bgImageCache = LruCache<String, SoftReference<Drawable?>>(10)

    /**
     * Handed to DanmakuView.prepare; the default parses to an empty Danmakus, so the view starts
     * with no danmaku.
     */
    var parserProvider: BaseDanmakuParser = DefaultParserProvider()

    private class DefaultParserProvider : BaseDanmakuParser() {
        override fun parse(): IDanmakus? {
            return Danmakus()
        }

    }

    /**
     * Creates a type 1 danmaku, which is null before initDanmakuView, and builds it on a new
     * thread per call; a null context does nothing, and exceptions are swallowed.
     */
    fun addDanmaku(chatMessage: ChatMessage, delay: Int) {
        try {
            val danmaku = danmakuContext?.mDanmakuFactory?.createDanmaku(1)
            context?.let {
                Thread(AddDanmakuTask(it, this, chatMessage, delay, danmaku)).start()
            }
        } catch (e: Exception) {
        }
    }

    fun enqueueMessage(chatMsg: ChatMessage) {
        val danmuContent: List<String> = chatMsg.danmu_content
        if (danmuContent.isNotEmpty()) {
            pendingMessages.addLast(chatMsg)
        }
    }

    /**
     * 200毫秒后执行弹幕发送
     */
    fun scheduleDanmaku(chatMessage: ChatMessage, delay: Int) {
        // If the view still cannot be found, nothing is posted and the message is dropped.
        if (danmakuView == null && context != null) {
            initDanmakuView()
        }
        danmakuView?.postDelayed({
            addDanmaku(chatMessage, delay)
        }, 200L)
    }

    /**
     * Reloads when the entry is missing or its reference was cleared; a null result is cached too,
     * and because its reference yields null, the next call retries.
     */
    private fun loadDrawable(
        cacheImageSpan: LruCache<String, SoftReference<Drawable>>,
        imageString: String
    ): Drawable? {
        var result: Drawable?
        val softReference = cacheImageSpan[imageString]
        result = softReference?.get()
        if (result == null) {
            result = BitmapUtils.getHttpUrlToDrawable(imageString)
            cacheImageSpan.put(imageString, SoftReference(result))
        }
        return result
    }

    val currentBatch = LinkedList<ChatMessage>()

    /**
     * Moves at most one message into the shared currentBatch and returns that list; the next call
     * clears it.
     */
    fun takeNextBatch(): LinkedList<ChatMessage>{
        currentBatch.clear()
        if (pendingMessages.size>0){
            currentBatch.add( pendingMessages.pollFirst())
        }
        return currentBatch
    }


    /**
     * 弹幕发送线程
     */
    class AddDanmakuTask(
        private val context: Context,
        private val manager: GiftDanmakuManager,
        private val chatMessage: ChatMessage,
        private val delay: Int,
        private val danmaku: BaseDanmaku?
    ) : Runnable {
        override fun run() {
            try {
                // A null headimage leaves headDrawable null, so the text is built without an
                // image.
                var headDrawable = chatMessage?.headimage?.let {
                    manager.loadDrawable(manager.urlDrawableCache, it)
                }
                // danmuBgUrl needs an entry at the delay index; otherwise get throws and the catch
                // drops the danmaku.
                val bgTag = GiftDanmakuTag(
                    manager.randomBackgroundRes(),
                    chatMessage.danmuBgUrl.get(delay))
                // The content is padded with one leading and five trailing spaces, so "Hi" becomes
                // " Hi     ".
                var content = StringBuilder()
                content.append(' ')
                content.append(chatMessage.danmu_content.get(delay))
                content.append("     ")

                if (danmaku != null) {
                    danmaku.tag = bgTag
                    danmaku.text = buildImageSpan(headDrawable, content.toString()) ?: content.toString()
                    danmaku.textSize = CommonUtils2.spToPx(context, 14f).toFloat()
                    danmaku.textShadowColor = 0
                    // Index 0 shows at currentTime; index 2 with min_time 100 and max_time 300
                    // shows 200 to 598 later. Equal times use min_time; nextInt throws when
                    // max_time < min_time, and then the danmaku is dropped.
                    danmaku.setTime(
                        manager.danmakuView?.currentTime!! + delay * (if (chatMessage.max_time == chatMessage.min_time) chatMessage.min_time else Random.nextInt(chatMessage.min_time, chatMessage.max_time)),
                    )
                    danmaku.priority = 1
                    // -1 is opaque white as an ARGB int, and shadow color 0 is fully transparent.
                    danmaku.textColor = -1
                    danmaku.padding = 10
                }
                LogUtil.logDebugWithTag(tag, "addDanmaku")
                manager.danmakuView?.addDanmaku(danmaku)

            } catch (e: Exception) {
            }
        }

    }

    /**
     * 初始化区域
     */
    fun initDanmakuView() {
        // Prefers an already inflated gift_danmuku view; otherwise inflates the stub, and the view
        // stays null if the stub is missing or the inflated view is not a DanmakuView.
        danmakuView = rootView?.findViewById(R.id.gift_danmuku)
        if (danmakuView == null) {
            danmakuView = (rootView?.findViewById<View>(R.id.viewstub_gift_danmu) as ViewStub?)?.apply {
                this.layoutResource = R.layout.layout_danmu_danmaku_gift
            }?.inflate()
                        as? DanmakuView
        }

        // Created once and reused by later calls until release sets it to null.
        if (danmakuContext == null) {
            danmakuContext = DanmakuContext.create()
        }


        // context must be an Activity; any other Context throws ClassCastException here.
        val wm = (context as Activity).windowManager

        val display = wm.defaultDisplay

        // frame interval in milliseconds from the display refresh rate
        val v = 1000f / display.refreshRate
        // For example, 60 Hz gives 16.67 ms, which truncates to 16.
        danmakuContext?.setFrameUpdateRate(v.toInt())
        // Type 1 danmaku may use at most 20 lines.
        val maxLinesPair = HashMap<Int, Int>().apply {
            put(1, 20)
        }
        typeFlags[1] = true
        typeFlags[5] = true
        danmakuContext?.apply {
            setDanmakuStyle(2, 10.toFloat())
            setDuplicateMergingEnabled(false)
            scrollSpeedFactor = 1.2f
            scaleTextSize = 0.85f
            // The renderer receives the manager's resource and background caches rather than new
            // ones.
            context?.let {
                setCacheStuffer(
                    DanmakuBackgroundRenderer(
                        it,
                        resourceDrawableCache,
                        bgImageCache
                    ), null
                )
            }
            // At most 60 danmaku are shown on screen at once.
            setMaximumVisibleSizeInScreen(60)
            preventOverlapping(typeFlags)
            setMaximumLines(maxLinesPair)
            setDanmakuMargin(0)
        }
        danmakuView?.enableDanmakuDrawingCache(true)
        danmakuView?.setCallback(object : DrawHandler.Callback {
            // The view is started only from this callback, never directly after prepare().
            override fun prepared() {
                danmakuView?.start()
            }

            override fun drawingFinished() {

            }

            override fun danmakuShown(danmaku: BaseDanmaku?) {

            }

            override fun updateTimer(timer: DanmakuTimer?) {
            }

        })
        danmakuView?.prepare(parserProvider, danmakuContext)
    }


    /**
     * 弹幕分组
     */
    fun dispatchDanmakus() {
        // Each call handles at most one pending message, so the queue drains only through repeated
        // calls.
        val messageGroup = takeNextBatch()
        if (messageGroup.size == 0) {
            return
        }
        for (i in 0 until messageGroup.size) {
            if (messageGroup[i].danmu_content != null && messageGroup[i].danmu_content.size > 0) {
                // For example, three content entries schedule three danmaku with delay 0, 1 and 2,
                // and each delay also selects its text and background URL.
                for (j in 0 until messageGroup[i].danmu_content.size) {
                    scheduleDanmaku(messageGroup[i], j)
                }
            }
        }
    }

    /**
     * Afterwards context is null, so scheduleDanmaku no longer initializes the view and addDanmaku
     * starts no threads; pendingMessages is kept.
     */
    fun release() {
        urlDrawableCache?.evictAll()
        resourceDrawableCache?.evictAll()
        bgImageCache?.evictAll()
        danmakuView?.release()
        danmakuView = null
        danmakuContext = null
        context = null
        rootView = null
    }

    fun randomBackgroundRes(): Int {
        // Math.random() lies in [0, 1), so i is 0 to 7 with equal chance, mapping to bg_1 to bg_8.
        val i = (Math.random() * 8).toInt()
        var res = R.drawable.gift_danmu_bg_1
        when (i) {
            0 -> res = R.drawable.gift_danmu_bg_1
            1 -> res = R.drawable.gift_danmu_bg_2
            2 -> res = R.drawable.gift_danmu_bg_3
            3 -> res = R.drawable.gift_danmu_bg_4
            4 -> res = R.drawable.gift_danmu_bg_5
            5 -> res = R.drawable.gift_danmu_bg_6
            6 -> res = R.drawable.gift_danmu_bg_7
            7 -> res = R.drawable.gift_danmu_bg_8
            else -> {}
        }
        return res
    }

    fun stopAfterDelay() {
        // danmakuView is read when the 10 s timer fires, so a release before then turns the stop
        // into a no-op.
        danmakuView?.postDelayed({
            danmakuView?.stop()
        }, 10000L)
    }
}
