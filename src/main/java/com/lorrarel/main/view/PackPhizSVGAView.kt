/*
 * Plays chat emoji SVGA animations one at a time from a first-in, first-out queue on the main gift
 * view. For dice and rock-paper-scissors emojis, it then shows a result image for two seconds.
 * startPlay queues a key with its message and calls playNext, which starts the next item only
 * while the view's loading tag is not true; loadSvg marks the view busy and parses the file from a
 * URL or from assets. A parse error, the end of a plain animation or the delayed handler message
 * clears the busy flag, and each then calls playNext again so the queue drains.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorrarel.main.R
import com.lorrarel.main.bean.ChatMessage
import com.lorrarel.main.common.util.LogUtil
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import events.EventBus
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.net.MalformedURLException
import java.net.URL
import java.util.HashMap
import java.util.LinkedList
import okhttp3.OkHttpClient
import okhttp3.Request

class PackPhizSVGAView : FrameLayout {
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    private val tag = "PackPhizSVGAView"
    private lateinit var context: Context
    lateinit var mGiftIv: SVGAImageView
    lateinit var mGiftSecIv: SVGAImageView
    lateinit var mPlaceholderIv: ImageView
    /**
     * Keys waiting to play, in arrival order; playNext polls this together with msgQue, so both
     * lists must be added to and polled in pairs.
     */
    private val que = LinkedList<String?>()
    // The message of each queued key, in the same order; a repeated key keeps each message apart.
    private val msgQue = LinkedList<ChatMessage?>()
    /**
     * One message per key, read by ParseCallback to set emotionType; a repeated key keeps only its
     * latest message here.
     */
    var cacheEmojy = HashMap<String?, ChatMessage?>()
    /**
     * Created with the view, so delayed messages run on the looper of the thread that built it.
     */
    private var handler = WeakHandler(this)

    /**
     * Set per item in ParseCallback.onComplete; 1 selects the dice ending, 2 the
     * rock-paper-scissors ending, and any other value none.
     */
    private var emotionType = 0
    private var emotionResult = 0
    private var emotionId = 0
    /**
     * Key and message of the item now playing, set together by playNext.
     */
    private var currentKey: String? = null
    private var currentMessage: ChatMessage? = null

    private fun init(context: Context) {
        this.context = context

        // The layout is attached to this frame, so the lookups below search its children.
        LayoutInflater.from(this.context).inflate(R.layout.ns_palyer_effect_layout_message, this)
        mGiftIv = findViewById(R.id.il_gift_effect)
        mGiftSecIv = findViewById(R.id.il_gift_second_effect)
        mPlaceholderIv = findViewById(R.id.iv_placeholder_icon)
        mPlaceholderIv.visibility = GONE
        mGiftSecIv.visibility = GONE
        // Only the main view gets the finish callback, so only its animations advance the queue.
        setSVGAImageViewCallBack(mGiftIv)
    }

    /**
     * The busy flag lives in a view tag; a view that was never tagged counts as idle.
     */
    fun isLoading(sIv: SVGAImageView): Boolean {
        val tag = sIv.getTag(R.id.tag_svg_loading) ?: return false
        return tag as Boolean
    }
    
    /**
     * Handles parse results for one key: on success it starts the animation, and on failure it
     * frees the view and moves on.
     */
    class ParseCallback(
        private val svgaView: SVGAImageView,
        private val owner: PackPhizSVGAView,
        private val key: String,
        private val tagView: SVGAImageView
    ) : com.opensource.svgaplayer.SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: com.opensource.svgaplayer.SVGAVideoEntity) {
            com.lorrarel.main.common.util.LogUtil.logWarnWithTag(owner.tag, "ParseCompletion onComplete")
            val message = owner.cacheEmojy[key]
            // Read before the animation starts so onFinished knows which ending to show; a missing
            // message gives 0, which skips any ending.
            owner.emotionType = message?.emotionType ?: 0
            svgaView.setVideoItem(videoItem)
            svgaView.startAnimation()
            // The view is already marked busy by loadSvg. It stays busy until
            // onFinished or the delayed handler message clears it.
            tagView.setTag(R.id.tag_svg_loading, true)
        }

        override fun onError() {
            com.lorrarel.main.common.util.LogUtil.logWarnWithTag(owner.tag, "ParseCompletion onError ")
            // Clearing the flag first lets playNext start the next key instead of seeing the view
            // as busy.
            tagView.setTag(R.id.tag_svg_loading, false)
            owner.playNext()
        }
    }

    fun loadSvg(s: String, view: SVGAImageView) {
        // Drops any pending result-image message so a delayed ending cannot fire during the new
        // animation.
        handler.removeCallbacksAndMessages(null)
        view.setTag(R.id.tag_svg_loading, true)
        val callback = ParseCallback(view, this, s, view)
        val parser = SVGAParser(context)
        // Keys starting with http are fetched over the network; any other key is read as an asset
        // path.
        if (s.startsWith("http") || s.startsWith("https")) {
            try {
                val url = URL(s)
                parser.decodeFromURL(url, callback)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                view.setTag(R.id.tag_svg_loading, false)
                playNext()
            }
        } else {
            parser.decodeFromAssets(s, callback)
        }
    }

    /**
     * Download hook for SVGAParser that fetches the file with OkHttp on its own thread.
     */
    class HttpFileDownloader : com.opensource.svgaplayer.SVGAParser.FileDownloader() {
        class DownloadTask(
            private val url: URL,
            private val complete: (InputStream) -> Unit,
            private val failure: (Exception) -> Unit
        ) : Runnable {
            override fun run() {
                val client = OkHttpClient()
                val request = Request.Builder().url(url).get().build()
                try {
                    val response = client.newCall(request).execute()
                    // The response body stream goes straight to the parser; only an IOException
                    // reaches failure.
                    complete.invoke(response.body()!!.byteStream())
                } catch (e: IOException) {
                    e.printStackTrace()
                    failure.invoke(e)
                }
            }
        }

        override fun resume(
            url: URL,
            complete: (InputStream) -> Unit,
            failure: (Exception) -> Unit
        ): () -> Unit {
            // Each download starts a new thread, and the returned cancel action does nothing, so a
            // started download runs to its end.
            Thread(DownloadTask(url, complete, failure)).start()
            return {}
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops and clears both animation views when this view leaves the window and ignores any
        // exception; the queues are kept.
        try {
            mGiftIv?.stopAnimation()
            mGiftIv?.clear()
            mGiftSecIv?.stopAnimation()
            mGiftSecIv?.clear()
        } catch (_: Exception) {
        }
    }

    fun playNext() {
        // Gated only on the main view's busy flag; while it is true, new keys wait in the queue.
        val isFun = !isLoading(mGiftIv)
        LogUtil.logWarnWithTag(tag, "isFun = ${isFun} ")
        if (isFun && que.size > 0) {
            currentKey = que.pollFirst()
            currentMessage = msgQue.pollFirst()
            // A null or empty key is dropped without playing, and nothing else starts until
            // another playNext call.
            if (!currentKey.isNullOrEmpty()) {
                LogUtil.logWarnWithTag(tag, "nextHideMessage $currentKey")
                playSvg(currentKey!!)
            }
        }
    }

    // Dice face shown after the dice animation, picked by the emotion result
    var get4Drawing: () -> Int = {
        when (emotionResult) {
            // Results 0, 1, 3, 4 and 5 map to faces one, two, four, five and six; any other value,
            // e.g. 2, falls to else and shows face three.
            0 -> R.drawable.phiz_dice_1_icon
            1 -> R.drawable.phiz_dice_2_icon
            3 -> R.drawable.phiz_dice_4_icon
            4 -> R.drawable.phiz_dice_5_icon
            5 -> R.drawable.phiz_dice_6_icon
            else -> R.drawable.phiz_dice_3_icon
        }
    }

    // Hand shown after the rock-paper-scissors animation, picked by the emotion result
    var get3Drawing: () -> Int = {
        when (emotionResult) {
            // Only 0 and 2 are matched; e.g. a result of 1 shows the scissor image.
            0 -> R.drawable.phiz_morra_cloth_icon_app
            2 -> R.drawable.phiz_morra_stone_icon_point
            else -> R.drawable.quite_phiz_morra_scissor_icon
        }
    }

    /**
     * Holds the view weakly so a pending delayed message does not keep a detached view alive.
     */
    class WeakHandler(adapter: PackPhizSVGAView) : android.os.Handler() {
        var viewRef: WeakReference<PackPhizSVGAView> = WeakReference(adapter)
        override fun handleMessage(msg: android.os.Message) {
            // The result image is hidden for every message, before the work chosen by what.
            viewRef.get()?.mPlaceholderIv?.visibility = View.GONE
            when (msg.what) {
                // what 1 ends a dice result and 2 a rock-paper-scissors result; both clear the
                // busy flag on the view carried in obj.
                1 -> {
                    val view = msg.obj as SVGAImageView
                    view.setTag(R.id.tag_svg_loading, false)
                    val bundle = android.os.Bundle()

                    // The message is the one queued with the item that just played.
                    viewRef.get()?.cacheEmojy?.let {
                        bundle.putSerializable(
                            "chatMessage",
                            viewRef.get()?.currentMessage
                        )
                    }
                    // Posted even when the view is gone, in which case the bundle is empty.
                    EventBus.getInstance().post("action_chat_emojy_animation", bundle)
                }

                2 -> {
                    val view = msg.obj as SVGAImageView
                    view.setTag(R.id.tag_svg_loading, false)
                    val bundle = android.os.Bundle()

                    viewRef.get()?.cacheEmojy?.let {
                        bundle.putSerializable(
                            "chatMessage",
                            viewRef.get()?.currentMessage
                        )
                    }
                    EventBus.getInstance().post("action_chat_emojy_animation", bundle)
                }
            }
            // Runs after the flag is cleared, so the next queued key can start.
            viewRef.get()?.playNext()
        }
    }

    private fun setSVGAImageViewCallBack(view: SVGAImageView) {
        view.setCallback(object : com.opensource.svgaplayer.SVGACallback {
            override fun onFinished() {
                // Falls back to the last stored result when the playing item has no message.
                emotionResult = currentMessage?.emotionResult ?: emotionResult
                com.lorrarel.main.common.util.LogUtil.logWarnWithTag(tag, "onFinished =  ${emotionResult}   emotionType =  ${emotionType}")
                when (emotionType) {
                    1 -> {
                        mPlaceholderIv.visibility = VISIBLE
                        mPlaceholderIv.setImageResource(get4Drawing())
                        val message = android.os.Message()
                        message.obj = view
                        message.what = 1
                        // The 2000 ms delay keeps the dice face on screen, and the view stays busy
                        // until the handler runs.
                        handler.sendMessageDelayed(message, 2000)
                    }

                    2 -> {
                        mPlaceholderIv.visibility = VISIBLE
                        mPlaceholderIv.setImageResource(get3Drawing())
                        val message = android.os.Message()
                        message.obj = view
                        message.what = 2
                        handler.sendMessageDelayed(message, 2000)
                    }

                    else -> {
                        // Items with no game ending free the view at once and move on.
                        mGiftIv?.setTag(R.id.tag_svg_loading, false)
                        playNext()
                    }
                }
            }

            override fun onRepeat() {
            }

            override fun onPause() {
            }

            override fun onStep(frame: Int, percentage: Double) {
            }
        })
    }

    fun stopGiftAnimation() {
        // Stops only the main view and does not change its busy flag here.
        mGiftIv?.stopAnimation()
    }

    fun startPlay(s: String?, message: ChatMessage?) {
        // Locks this view so concurrent callers add each key and message as one pair.
        synchronized(this) {
            if (s != null) {
                que.add(s)
                msgQue.add(message)
                // A non-null key needs a non-null message, or this throws.
                cacheEmojy[s] = message!!
                // These hold the newest queued values, not those of the playing item; onFinished
                // replaces emotionResult when the played item ends.
                emotionResult = message.emotionResult
                emotionId = message.emotionId
                com.lorrarel.main.common.util.LogUtil.logWarnWithTag(tag, "startPlay   size = ${que.size}     ")

                // Starts at once only if the main view is idle; otherwise the key waits.
                playNext()
            }
        }
    }

    fun playSvg(s: String) {
        loadSvg(s, mGiftIv)
    }

    fun setFileDownloader(parser: SVGAParser) {
        // Installs the thread-per-download OkHttp downloader on a parser passed in by the caller.
        parser.fileDownloader = HttpFileDownloader()
    }
}
