/*
 * Shows image-and-text and thank-you danmaku over a screen. It lazily inflates a DanmakuView from
 * a ViewStub in rootView and configures one DanmakuContext for it. Callers go through addDanmaku,
 * postDanmaku or postWishDanmaku, which initialize the view if needed and post a delayed send.
 * sendRomanticDanmaku fetches the picture on a new thread and finishes in ImageDanmakuTask on the
 * main thread, while sendWishDanmaku posts a TextDanmakuTask straight to the main thread. Both
 * tasks stamp the danmaku with a time offset of index × 500 ms and add it to the view. After
 * release clears the view, context and root view, initialization returns early and nothing more is
 * sent.
 */
package com.lorrarel.main.common.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewStub
import androidx.core.content.ContextCompat
import com.lorrarel.main.R
import com.tencent.qcloud.tim.uikit.utils.BitmapUtils
import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.IDanmakus
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser
import master.flame.danmaku.ui.widget.DanmakuView
import session.AppContext

/**
 * 弹幕库管理
 */
class DanmakuRichManager(var context: Context?, var rootView: View?) {
    var danmakuView: DanmakuView? = null // 弹幕view
    private var danmakuContext: DanmakuContext? = null // 弹幕context对象，配置弹幕各种属性

    /**
     * Maps danmaku type to whether overlap is prevented. initDanmakuView adds keys 6 and 4 and
     * hands this same map to preventOverlapping.
     */
    var overlappingEnablePair = HashMap<Int, Boolean>()
    /**
     * Passed to prepare. Its parse yields an empty Danmakus, so every item on screen arrives
     * through addDanmaku on the view.
     */
    var danmakuFactory: BaseDanmakuParser = DanmakuParserFactory()

    /**
     * 发送弹幕
     * @param userName 显示的信息
     * @param imgUrl 图片URL
     */
    fun postDanmaku(userName: String, imgUrl: String?, i: Int, type: DanmakuType) {
        // If initDanmakuView leaves danmakuView null (no context, or no ViewStub found), the
        // postDelayed below is skipped and nothing is sent.
        danmakuView ?: initDanmakuView()
        // 延迟800毫秒发送
        danmakuView?.postDelayed({
            // Only ROMANTIC and WISH produce a danmaku; any other type is dropped after the 800 ms
            // delay.
            when (type) {
                DanmakuType.ROMANTIC -> sendRomanticDanmaku(userName, imgUrl, i)
                DanmakuType.WISH -> {
                    sendWishDanmaku(userName, i)
                }
                else -> {}
            }
        }, 800L)
    }

    // 祝福弹幕
    /**
     * A wish danmaku (no picture) goes through postWishDanmaku, any other type through postDanmaku.
     */
    fun addDanmaku(userName: String, i: Int, type: DanmakuType) {
        // Wish danmaku wait 500 ms before sending. Other types wait 800 ms in postDanmaku, which
        // still drops anything but ROMANTIC.
        if (type == DanmakuType.WISH) {
            postWishDanmaku(userName, i, type)
        } else {
            postDanmaku(userName, null, i, type)
        }
    }

    fun postWishDanmaku(userName: String, i: Int, type: DanmakuType) {
        danmakuView ?: initDanmakuView()
        // Any type other than WISH does nothing after the delay.
        danmakuView?.postDelayed({
            when (type) {
                DanmakuType.WISH -> sendWishDanmaku(userName, i)
                else -> {}
            }
        }, 500L)
    }

    /**
     * 发送图文弹幕
     * @param content 显示的信息
     * @param imgUrl 图片URL
     */
    fun sendRomanticDanmaku(content: String, imgUrl: String?, i: Int) {
        try {
            // Created on the calling thread before the picture is fetched. With no danmakuContext
            // it is null, and the task then skips the property setup.
            val danmaku = danmakuContext?.mDanmakuFactory?.createDanmaku(1)
            // 在子线程准备弹幕
            context?.let { ctx ->
                ImageDanmakuTask(ctx, this, imgUrl, content, danmaku, i).let { task ->
                    Thread(task).start()
                }
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Carries what one image danmaku needs from the worker thread to the main thread; index sets
     * its time offset.
     */
    class ImageDanmakuTask(
        val context: Context,
        val manager: DanmakuRichManager,
        val imgUrl: String?,
        val content: String,
        val danmaku: BaseDanmaku?,
        val index: Int
    ) : Runnable {

        override fun run() {
            // Any exception from the fetch or the post ends the task with no danmaku added.
            try {
                // 获取图片
                val avatarDrawable = BitmapUtils.getHttpUrlToDrawable(imgUrl)
                val avatarTag = DanmakuTag(R.drawable.danmaku_bg)
                // Seven spaces pad each side. The padded string is also the fallback text when
                // buildImageText returns null for a missing drawable.
                val text = "       " + content + "       "
                // 在主线程中添加弹幕
                ThreadUtil.runOnMainThread {
                    danmaku?.apply {
                        tag = avatarTag
                        this.text = buildImageText(avatarDrawable, text) ?: text
                        textShadowColor = 0
                        textSize = CommonUtils2.spToPx(context, 14f).toFloat()
                        // Display time is the view's current time plus index × 500 ms. For
                        // example, index 3 shows 1500 ms after index 0. Without a view the base is
                        // 0.
                        setTime((manager.danmakuView?.getCurrentTime() ?: 0L) + index * 500)
                        // -1 is the ARGB int 0xFFFFFFFF, opaque white; the shadow colour 0 above
                        // is fully transparent.
                        textColor = -1
                        priority = 1
                    }
                    LogUtil.logDebugWithTag("DanmakuRichManager", "addDanmaku")
                    manager.danmakuView?.addDanmaku(danmaku)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 发送祝福弹幕
     * @param userName 显示的信息
     */
    fun sendWishDanmaku(userName: String, i: Int) {
        try {
            val danmaku = danmakuContext?.mDanmakuFactory?.createDanmaku(1)
            context?.let { ctx ->
                val tagBG = DanmakuBgTag(DanmakuBg.WISHBG)
                // With no picture to load, the text task goes straight to the main thread and no
                // worker thread is used.
                ThreadUtil.runOnMainThread(TextDanmakuTask(tagBG, ctx, this, danmaku, userName, i))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Main-thread task that fills a wish danmaku with the thank-you text, using the same index
     * timing as ImageDanmakuTask.
     */
    class TextDanmakuTask(
        val tagBG: DanmakuBgTag,
        val context: Context,
        val manager: DanmakuRichManager,
        val danmaku: BaseDanmaku?,
        val name: String,
        val index: Int
    ) : Runnable {

        override fun run() {
            // 在主线程中添加弹幕
            danmaku?.apply {
                // Wish danmaku carry a DanmakuBgTag, while image danmaku carry a DanmakuTag.
                tag = tagBG
                text = buildThanksText(name)
                // 11 sp here against 14 sp for image danmaku, converted to pixels for this
                // context.
                textSize = CommonUtils2.spToPx(context, 11f).toFloat()
                textShadowColor = 0
                setTime((manager.danmakuView?.getCurrentTime() ?: 0L) + index * 500)
                textColor = -1
                priority = 1
            }
            LogUtil.logDebugWithTag("Romantic", "addDanmaku")
            LogUtil.logDebugWithTag("Romantic", "name:${manager.danmakuView}")
            manager.danmakuView?.addDanmaku(danmaku)
        }
    }

    /**
     * 初始化弹幕库
     */
    fun initDanmakuView() {
        // Without a context nothing is set up and danmakuView stays null, so the post methods skip
        // sending.
        if (context == null) {
            return
        }
        if (danmakuView == null) {
            // 添加弹幕view
            (rootView?.findViewById<ViewStub>(R.id.viewsub_danmuku))?.apply {
                setLayoutResource(R.layout.layout_level_danmaku)

                // as? leaves danmakuView null if the inflated root is not a DanmakuView.
                danmakuView = inflate() as? DanmakuView?
                danmakuView?.enableDanmakuDrawingCache(true)

            }
            // Created once; later calls reuse the existing context.
            danmakuContext ?: let {
                danmakuContext = DanmakuContext.create()
            }

            // 配置显示属性
            val windowManager = (context as Activity).windowManager
            val defaultDisplay = windowManager.defaultDisplay
            // 按屏幕刷新率计算每帧间隔（毫秒）
            val danmakuSpeed = 1000 / defaultDisplay.refreshRate
            danmakuContext?.let {
                // For example, 60 Hz gives 1000 / 60 = 16.67, which truncates to 16; 120 Hz gives
                // 8.
                it.setFrameUpdateRate(danmakuSpeed.toInt())
            }

            // Keys are danmaku types as passed to createDanmaku. Type 1, the only type created
            // here, is limited to 5 lines.
            val maxLinesPair = HashMap<Int, Int>()
            maxLinesPair[1] = 5
            // Entries go into the field map, so earlier entries remain on repeated calls. Type 1
            // gets no entry.
            overlappingEnablePair[6] = true
            overlappingEnablePair[4] = true

            danmakuContext?.let {
                it.setDanmakuStyle(2, 10f)
                it.setDuplicateMergingEnabled(false)
                it.setMaximumLines(maxLinesPair)
                it.preventOverlapping(overlappingEnablePair)
                it.scrollSpeedFactor = 1.2f
                it.scaleTextSize = 1.8f
                LogUtil.logDebugWithTag("Romantic", "danmakuContext")

                context?.let { ctx ->
                    LogUtil.logDebugWithTag("Romantic", "context")
                    it.setCacheStuffer(DanmakuBackgroundDrawer(ctx), null)
                }

            }


            // 设置回调
            if (danmakuView != null) {
                // Playback starts in prepared, so start runs only once prepare has finished. The
                // other callbacks do nothing.
                danmakuView!!.setCallback(object : DrawHandler.Callback {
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
                // Called after setCallback, so the callback is registered before prepare runs.
                danmakuView?.prepare(danmakuFactory, danmakuContext)
            }
            LogUtil.logDebugWithTag("Romantic", "refreshBarrage")

        }


    }


    companion object {
        const val TAG = "DanmakuRichManager"

        //图文混排
        @SuppressLint("UseCompatLoadingForDrawables")
        fun buildImageText(
            avatarDrawable: Drawable?, content: String
        ): SpannableStringBuilder? {
            // Returns null with no drawable, so callers fall back to plain text.
            if (avatarDrawable != null) {
                // The bounds give a 50 × 50 box, shifted 60 px right and 10 px up from the text
                // origin.
                avatarDrawable.setBounds(60, -10, 110, 40); //设置边界区域（参数顺序为左、上、右、下）
                // The image covers the six placeholder characters of "bitmap", so the picture is
                // drawn in place of that word.
                val imageSpan = ImageSpan(avatarDrawable);
                val spannableStr = SpannableStringBuilder("bitmap");
                spannableStr.setSpan(imageSpan, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableStr.append(content)
                // Colour 0 is a fully transparent background over the whole text.
                val backgroundColorSpan = BackgroundColorSpan(0)
                spannableStr.setSpan(backgroundColorSpan, 0, spannableStr.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                return spannableStr;
            }
            return null;
        }

        fun buildThanksText(content: String): SpannableStringBuilder {
            val stringBuilder = SpannableStringBuilder()
            stringBuilder.append("  感谢 ")
            stringBuilder.append(content);
            stringBuilder.append(" 助力主播完成今日心愿  ")
            // The prefix "  感谢 " has five characters, so the name starts at index 5. For example,
            // a three-character name is coloured over 5 to 8.
            stringBuilder.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        AppContext.appContext, R.color.color_ffd885
                    )
                ), 5, 5 + content.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );
            return stringBuilder
        }
    }

    /**
     * Yields an empty collection, so prepare loads no danmaku of its own.
     */
    class DanmakuParserFactory : BaseDanmakuParser() {
        override fun parse(): IDanmakus? {
            return Danmakus()
        }
    }

    /**
     * 释放弹幕view
     */
    fun release() {
        // Inside apply, release() resolves to DanmakuView.release, not this method, so there is no
        // recursion.
        danmakuView?.apply {
            release()
            danmakuView = null
        }
        danmakuContext?.let { danmakuContext = null }
        // With context cleared, initDanmakuView returns early on later posts, so danmakuView stays
        // null and nothing is sent.
        context?.let { context = null }
        rootView?.let { rootView = null }
    }
}
