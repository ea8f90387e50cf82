/*
 * Shows one line of live-room text as a "runway" strip: either a single-line TextView that scrolls
 * left until its end is visible, or a looping MarqueeView. showText/showMarquee build the child
 * view, expanding emoticons through EmoticonParser and rendering "<font" markup as HTML. For the
 * TextView path, measureTextWidth sets textWidth, and startScrolling or startScrollingDelayed
 * start a chain of what=0 messages on a SafeHandler; handleMessage advances scrollOffset on each
 * one. The frame chain ends when the offset passes textWidth - maxWidth, which fires runwayFinish.
 * Taps on either view go through RunwayClickListener, which opens a login page, a URL, an advert,
 * a web activity or another live room.
 */
package com.lorrarel.main.view

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.ChatMessage
import com.lorrarel.main.bean.RoomLastInfo
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ContributionRoomHolder
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.EmoticonParser
import com.lorrarel.main.common.util.LiveChatFragment
import com.lorrarel.main.common.util.LiveRoomRouter
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.SafeHandler
import constants.EnterFromConstants
import events.EventBus
import analytics.EventTracker
import session.AppContext
import com.tencent.bugly.crashreport.CrashReport
import com.blankj.utilcode.util.SizeUtils

class LikeRunwayTextView : RelativeLayout, SafeHandler.MessageListener {

    companion object {
        const val TAG ="TextViewRunway"

        /**
         * Reads the pixel width of the Activity window's default display through its
         * WindowManager.
         */
        fun getScreenWidth(activity: Activity): Int {
            val displayMetrics = DisplayMetrics()
            val windowManager = activity.windowManager
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.widthPixels
        }
    }

    private var screenWidth = 0
    /**
     * Visible width in px that the text must fit. When it is smaller than textWidth, the text
     * scrolls by the difference.
     */
    private var maxWidth = 0
    /**
     * Measured width in px of the current text. On API 25 and below it is just the maxWidth passed
     * to showText, so that text never scrolls.
     */
    private var textWidth = 0
    private var scrollable = true
    private var running = false
    /**
     * Horizontal scroll position in px of the TextView. It grows by 2 or 3 px per frame and is
     * reset to 0 by resetRunway, startScrolling's caller paths and release.
     */
    private var scrollOffset = 0
    private var mode = 0
    private var lastFrameTime = 0L
    var defaultColor = R.color.white
    var textSize = 10f
    private var host: LiveChatFragment? = null
    var textView: TextView? = null
        private set
    private var marqueeView: MarqueeView? = null
    private var handler :SafeHandler? = null
    private var smileyProcessor : EmoticonParser? = null
    var defaultTips = false
    var landState = false
    var fromBroadCast = false
    /**
     * Called once per scroll run, when the offset passes the scroll limit, including at once when
     * the text already fits.
     */
    var runwayFinish: (()->Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The context must be an Activity, since it is cast directly to read the screen width.
        screenWidth = getScreenWidth(getContext() as Activity)
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    fun init(host: LiveChatFragment?, mode: Int) {
        this.mode = mode
        this.host = host
        smileyProcessor = EmoticonParser.getInstance()
    }

    fun setIsScrollable(isScrollable: Boolean) {
        scrollable = isScrollable
    }

    /**
     * Replaces any current child with a fresh single-line TextView. The caller then starts
     * scrolling separately. An explicit listener takes precedence over the room-jump listener
     * built from chatMessage.
     */
    fun showText(add: CharSequence, chatMessage: ChatMessage?, maxWidth: Int, listener: OnClickListener? = null) {
        var smileySpans = add
        this.maxWidth = maxWidth
        defaultTips = false
        // Clears the previous child and scroll state before the new TextView exists, so
        // measureTextWidth below measures with the new view's paint.
        resetRunway()
        textView = TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, this@LikeRunwayTextView.textSize) }
        try {
            // If parsing throws or yields empty text, the raw input is kept. After release,
            // smileyProcessor is null and no parsing happens at all.
            val addedTemp = smileyProcessor?.parse(add, textView)
            if (!TextUtils.isEmpty(addedTemp)) {
                smileySpans = addedTemp!!
            }
        } catch (e: Exception) {
            // 表情解析失败时保留原文
        }
        if (smileySpans.contains("<font")) {
            smileySpans = Html.fromHtml(smileySpans.toString())
        }
        // Measurement only happens above API 25; otherwise textWidth equals maxWidth, so
        // handleMessage computes a scroll limit of 0.
        this.textWidth = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            measureTextWidth(smileySpans)
        } else {
            maxWidth
        }

        // 横屏时占屏幕一半宽度
        if (landState){
            layoutParams.width = DensityUtil.getScreenWidth(context) / 2
            this.maxWidth = DensityUtil.getScreenWidth(context) / 2 - dpToPx(context, 20f)
        }

        val params = LayoutParams(textWidth, LayoutParams.WRAP_CONTENT)
        // Landscape always centres the text unless it came from a broadcast. In portrait, text
        // wider than the maxWidth argument, or any broadcast text, is pinned to the left edge so
        // that scrolling reveals its end.
        if ((landState || this.textWidth <= maxWidth) && !fromBroadCast) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            params.addRule(RelativeLayout.CENTER_VERTICAL)
        }
        textView?.isSingleLine = true
        textView?.layoutParams = params
        textView?.text = smileySpans
        textView?.setTextColor(ContextCompat.getColor(context, defaultColor))
        if (listener != null) {
            textView?.setOnClickListener(listener)
        } else {
            chatMessage?.let { textView?.setOnClickListener(RunwayClickListener(chatMessage)) }
        }
        addView(textView )
    }


    /**
     * Shows looping marquee text instead of the scrolling TextView. defaultTips marks this mode,
     * and only taps with a non-empty roomId do anything.
     */
    fun showMarquee(add: CharSequence, maxWidth: Int, roomId: String?) {
        var smileySpans = add
        this.maxWidth = maxWidth
        defaultTips = true
        resetRunway()

        // The MarqueeView is created once and reused; resetRunway removes it from the layout, and
        // it is added back below.
        if (marqueeView == null) {
            marqueeView  = MarqueeView(context)
        }
        marqueeView?.setTextSize(textSize.toInt())
        if (context is Activity && CommonUtils.isTablet(context as Activity)){
            marqueeView?.setSpacing(400)
        } else {
            marqueeView?.setSpacing(200)
        }
        marqueeView?.setSpeed(3)
        marqueeView?.setTextColor(ContextCompat.getColor(context, defaultColor))

        try {
            // Parsing uses whichever TextView the last showText created, or null if there was
            // none.
            val addedTemp = smileyProcessor?.parse(add, textView)
            if (!TextUtils.isEmpty(addedTemp)) {
                smileySpans = addedTemp!!
            }
        } catch (e: Exception) {
            // 表情解析失败时保留原文
        }
        if (smileySpans.contains("<font")) {
            smileySpans = Html.fromHtml(smileySpans.toString())
        }

        // 横屏时占屏幕一半宽度
        if (landState){
            layoutParams.width = DensityUtil.getScreenWidth(context) / 2
            this.maxWidth = DensityUtil.getScreenWidth(context) / 2 - dpToPx(context, 20f)
        }

        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.addRule(CENTER_IN_PARENT)
        marqueeView?.layoutParams = params
        marqueeView?.text = smileySpans
        // A minimal ChatMessage carries only the room id and room type 0, so a tap takes the
        // room-jump path of RunwayClickListener.
        if (!TextUtils.isEmpty(roomId)){
            val chatMessage = ChatMessage()
            chatMessage.rid = roomId
            chatMessage.gameName = ""
            chatMessage.roomType = 0
            marqueeView?.setOnClickListener(RunwayClickListener(chatMessage))
        }
        addView(marqueeView)
    }

    /**
     * Returns 0 when no TextView exists yet. For example, "ab", then an image span, then "cd"
     * measures as w("ab") + SizeUtils.sp2px(textSize) + w("cd") + SizeUtils.sp2px(textSize).
     */
    fun measureTextWidth(value: CharSequence): Int {
        textView?.let {
            try {
                val spannableStringBuilder = SpannableStringBuilder(value)
                val imageSpans =
                    spannableStringBuilder.getSpans(0, spannableStringBuilder.length, ImageSpan::class.java)
                val text = removeShortBracketedText(value.toString())
                // Plain text, or any broadcast text, is measured as a whole after short bracketed
                // codes are shortened, for example "[smile]" becomes "[9]".
                if (imageSpans.isNullOrEmpty() || fromBroadCast) {
                    return textView!!.paint.measureText(text, 0, text.length).toInt()
                } else {
                    var spReplaceCharWidth = 0
                    var start = 0
                    for (index in imageSpans.indices) {
                        val imageSpan = imageSpans[index]
                        // Span offsets come from the original value, so the segments between
                        // spans are measured from the original value as well.
                        val end = spannableStringBuilder.getSpanStart(imageSpan)
                        // Measures the plain text between the previous span end and this span
                        // start.
                        spReplaceCharWidth += textView!!.paint.measureText(value, start, end).toInt()
                        spReplaceCharWidth += SizeUtils.sp2px(textSize)
                        start = spannableStringBuilder.getSpanEnd(imageSpan)
                        if (index == imageSpans.size - 1) {
                            if (start < value.length) {
                                spReplaceCharWidth += textView!!.paint.measureText(
                                    value,
                                    start,
                                    value.length
                                ).toInt()
                            }
                        }
                    }
                    // One extra image-width allowance is added after the loop, so n image spans
                    // add n+1 times sp2px(textSize).
                    spReplaceCharWidth += SizeUtils.sp2px(textSize)
                    return spReplaceCharWidth
                }
            } catch (e: IndexOutOfBoundsException) {
                LogUtil.logWarnWithTag(TAG, "  e = " + e.message +"   " + e.toString())
                val text = removeShortBracketedText(value.toString())
                val exception = Exception("跑道异常捕获" + "_______"  +  "内容=$value"  )
                CrashReport.postCatchedException(exception) //跑道异常直接catch后捕获上报
                return textView!!.paint.measureText(text, 0, text.length).toInt()
            }
        }
        return 0
    }

    /**
     * Runs one scroll frame per what=0 message and reschedules itself while scrollable and running
     * are both true.
     */
    override fun handleMessage(msg: Message) {
        if (msg.what == 0) {
            val currentTime = System.currentTimeMillis()
            // The first frame after a reset or start has no previous time, so it assumes 20 ms.
            val deltaTime = if (lastFrameTime > 0) currentTime - lastFrameTime else 20L
            lastFrameTime = currentTime
            val deltaMs = Math.min(Math.max(deltaTime, 10L), 50L)
            // The elapsed time is clamped to 10..50 ms. Frames slower than 25 ms move 2 px, faster
            // ones move 3 px; for example, 40 ms gives 2 and the assumed first 20 ms gives 3.
            val step = if (deltaMs > 25) 2 else 3
            textView?.scrollTo(scrollOffset, 0)
            scrollOffset += step
            // Example: textWidth 500 and maxWidth 300 give a limit of 200, so frames continue
            // until the offset exceeds 200. Text that fits gives 0 and finishes on the first
            // frame.
            val maxScroll = Math.max(0, textWidth - maxWidth)
            if (scrollOffset > maxScroll) {
                running = false
                runwayFinish?.invoke()
                handler?.removeMessages(0)
                return
            }
            if (scrollable && running) {
                // lastFrameTime was just set to currentTime, so the difference is 0 and the delay
                // works out to 16 ms.
                val delay = Math.max(10L, 16 - (currentTime - lastFrameTime))
                if (!handler?.hasMessages(0)!!)
                    handler?.sendEmptyMessageDelayed(0, delay)
            }
        }
    }

    /**
     * Stops the frame chain by clearing running and scrollable, and detaches every child view.
     * Handler messages already queued are not removed here.
     */
    fun resetRunway() {
        scrollable = false
        scrollOffset = 0
        running = false
        lastFrameTime = 0
        removeAllViews()
    }

    /**
     * Arms scrolling and starts it after 200 ms. If resetRunway or release clears running in the
     * meantime, the posted start does nothing.
     */
    fun startScrollingDelayed() {
        handler?.removeMessages(0)
        scrollBarStyle = 0
        scrollable = true
        running = true
        lastFrameTime = 0
        postDelayed(
            { if (running) startScrolling() }, 200
        )
    }


    /**
     * Creates the SafeHandler on first use. The hasMessages check keeps a second call from
     * starting a parallel frame chain that would double the speed.
     */
    fun startScrolling() {
        if (handler == null) {
            handler = SafeHandler(this)
        }
        if (!running) {
            running = true
            lastFrameTime = 0
        }

        if (!handler!!.hasMessages(0))
            handler!!.sendEmptyMessage(0)
    }

    /**
     * Drops all pending frames and resets the scroll state. init must be called again to restore
     * emoticon parsing.
     */
    fun release() {
        smileyProcessor = null
        handler?.removeCallbacksAndMessages(null)
        running = false
        scrollOffset = 0
        lastFrameTime = 0
    }


    /**
     * Handles taps on the runway text, choosing one action by the message: event links, the
     * "10100" activity page, or a jump to another room.
     */
    inner class RunwayClickListener (private val chatMessage: ChatMessage) : OnClickListener{
        /**
         * Room id and type are captured when the listener is built, so later changes to
         * chatMessage do not affect them.
         */
        private val roomId = chatMessage.rid
        private val roomType = chatMessage.roomType

        override fun onClick(view: View) {
            if (CommonUtils2.isRapidClick()){
                return
            }
            val instance = AppPrefs.getInstance()
            // Users whose imAvoidUser preference is 1 get no action from runway taps.
            if (instance.imAvoidUser == 1) {
                return
            }
            val currentHost = host ?: return
            // In forced landscape without a logged-in user, it asks for the portrait login dialog
            // instead of handling the tap.
            if (currentHost.context != null && currentHost.context.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && AppContext.currentUser == null) {
                // 横屏拉起登录页（流水点击）
                EventBus.getInstance().post("action_open_orientation_portrait_login_dialog");
                return
            }

            EventTracker.onEvent("92902")



            // Any non-zero eventType needs a logged-in non-anchor user. Only types 3 (URL) and 4
            // (advert) do anything, and the room-jump path is never reached.
            if (chatMessage.eventType != 0){
                val user = AppContext.currentUser
                if (user == null){
                    CommonUtils.openLoginPageWithTag(view.context as Activity, resources.getString(R.string.live_login_game))
                    return
                }
                if (user.is_anchor == 1) {
                    return
                }
                if (chatMessage.eventType == 3) {
                    LiveRoomRouter.openUrl(chatMessage.url)
                } else if (chatMessage.eventType == 4){
                    context?.let { LiveRoomRouter.openAdvertise(it, chatMessage.url, "") }
                }
                return
            }

            // Type "10100" opens a web page with the domain swapped by ConfigManager, and it
            // needs a logged-in user.
            if (TextUtils.equals(chatMessage.type, "10100") ){
                val currentUser = AppContext.currentUser
                if (currentUser == null) {
                    CommonUtils.openLoginPageWithTag(view.context as Activity, resources.getString(R.string.live_login_game))
                    return
                }
                val bundle = Bundle()
                bundle.putString("url",
                    ConfigManager.getInstance().replaceDomain("https://www.site.example/activity/ac2022/oldUser/live/index.html#/?"))
                EventBus.getInstance().post("action_open_live_room_web", bundle)
                return
            }

            // The jump is skipped for an empty id, "0", or the room the host is already showing.
            if (!TextUtils.isEmpty(roomId) && "0" != roomId&& !TextUtils.equals(currentHost.roomId, roomId)){
                AppPrefs.getInstance().jumpLiveRoom = 1

                // 3 秒后恢复跳转标记
                view.postDelayed({
                    AppPrefs.getInstance().jumpLiveRoom = 0
                }, 3000)

                val anchorInfo = AnchorInfo()
                anchorInfo.roomType = roomType
                anchorInfo.rid = roomId
                anchorInfo.status = 1
                anchorInfo.enterFrom = EnterFromConstants.enterFromLiveRoom
                anchorInfo.fromSoucre = EnterFromConstants.enterFromLiveRoom
                val roomLastInfos = mutableListOf<RoomLastInfo>()
                // The back-history is the current room's own history followed by the current room
                // itself; for example, history [A, B] in room C becomes [A, B, C].
                ContributionRoomHolder.currentRoom?.let { anchorInfoTemp ->

                    val roomLastInfo = RoomLastInfo()
                    roomLastInfo.roomId = anchorInfoTemp.rid.toString()
                    roomLastInfo.headimage = anchorInfoTemp.headimage
                    anchorInfoTemp.lastRoomInfos?.let { lastRoomInfoList -> roomLastInfos.addAll(lastRoomInfoList) }

                    roomLastInfos.add(roomLastInfo)
                }

                anchorInfo.lastRoomInfos = roomLastInfos

                CommonUtils.openAnchorRoomWithFlag(context, anchorInfo, true)
            }
        }
    }

    fun stopMarquee() {
        marqueeView?.stop()
    }

    /**
     *  删除短的[] 内部内容
     * */
    fun removeShortBracketedText(input: String): String {
        // The non-greedy group matches each bracket pair separately. Contents of up to 6
        // characters become "[9]", and longer ones stay as they are; for example, "[abcdefgh]"
        // stays unchanged.
        val regex = """\[(.*?)\]""".toRegex()
        return regex.replace(input) {
            if (it.groupValues[1].length <= 6) "[9]" else it.value
        }
    }
}
