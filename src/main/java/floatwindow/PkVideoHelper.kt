/*
 * Shows a live stream, and optionally a second PK stream, inside one floating-window container,
 * and keeps them playing. bindRoomInfo builds a LinearLayout sized from floatConfig and lets
 * LiveVideoManager attach the main video view to it, plus the PK view when enabled. It then adds
 * the container to cardView and registers a player listener. Player errors go through
 * scheduleRetry, which posts one LAYER_ID message to handler until canRetry is set again.
 * onDestroy reloads the main stream and counts attempts up to maxRetries, while AutoPlayStart
 * resets the count. Rank and notice messages start or discard the PK stream, and resetPlayer
 * unregisters the listener and drops the views.
 */
package floatwindow

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource
import com.lorrarel.main.bean.BaseRoomInfo
import com.lorrarel.main.bean.ChatMessage
import com.lorrarel.main.bean.Domain
import com.lorrarel.main.bean.FloatConfig
import com.lorrarel.main.common.PlayerEventListener
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.LiveVideoManager
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.dpIntToPx
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 功能 : 处理排位赛的视频画面
 */
class PkVideoHelper constructor(mContext: Context, floatConfig:FloatConfig) : BaseFloatWindow(mContext, floatConfig) {
    /**
     * Set in bindRoomInfo and cleared in resetPlayer, so LiveVideoManager holds it only while the
     * window is bound.
     */
    private var playerListener: PlayerEventListener? = null
    private var videoContainer: LinearLayout? = null
    var progressBar: ProgressBar? = null
    /**
     * Last video size reported by the player; updateSizeIfChanged compares against it and it
     * starts at 0 x 0.
     */
    private var lastWidth = 0
    private var lastHeight = 0
    /**
     * Counts reloads done in onDestroy. It picks the delay tier in onError, sends the first retry
     * without delay when 0, and is reset to 0 by AutoPlayStart.
     */
    private var retryCount = 0
    private val maxRetries = 20
    /**
     * Gate that lets scheduleRetry post only one message; scheduleRetry clears it and onDestroy
     * sets it again.
     */
    private val canRetry = AtomicBoolean(true)
    /**
     * 400dp in pixels; both container dimensions are fractions of this one width.
     */
    private val baseWidth = dpIntToPx(mContext, 400)
    /**
     * Example: at density 2, baseWidth is 800px, so defaultScaleRatio 0.5 gives 400px.
     */
    var viewWidth = (baseWidth * floatConfig.defaultScaleRatio).toInt()
    /**
     * Height uses the same base width times computeRoomScale: room type 0 with ratio 0.5 gives 800
     * * 0.375 = 300px.
     */
    var viewHeight = (baseWidth * computeRoomScale(floatConfig.realRoomType)).toInt()

    override fun bindRoomInfo(initial: Boolean, mRtmpUrl: String, info: BaseRoomInfo?) {
        super.bindRoomInfo(initial, mRtmpUrl, info)
        try {
            val vm = LiveVideoManager
            // Without a main video view nothing is attached and no listener is registered.
            if (vm.hasMainVideoView()) {
                // The container is reused on later binds, keeping the size it already has.
                if (videoContainer == null) {
                    videoContainer = LinearLayout(context).apply {
                        layoutParams = FrameLayout.LayoutParams(viewWidth, viewHeight)
                    }
                }

                vm.addMainVideoToWindow(videoContainer, 0, -1, 1.0f)

                // Comparing with true treats a null pkVideoIsShow as hidden.
                if (floatConfig.pkVideoIsShow == true && vm.hasPkVideoView()) {
                    vm.reattachPkVideoView(videoContainer, 0, -1, 1.0f)
                }

                videoContainer?.let { cardView?.addView(it) }
                playerListener = object : PlayerEventListener {
                    override fun onError(errorInfo: ErrorInfo) {
                        // Delay tiers: retryCount 0 to 4 gives 500 ms (0 is sent at once by
                        // scheduleRetry), 5 to 10 gives 1000 ms, and above 10 gives 2000 ms.
                        if (5 > retryCount || 10 < retryCount) {
                            if (retryCount >= 10)
                                scheduleRetry(2000)
                            else
                                scheduleRetry(500)
                        } else
                            scheduleRetry(1000)
                    }

                    override fun onInfo(infoBean: InfoBean) {
                        // A successful start resets the count, so the next failure retries
                        // immediately and at the shortest delay.
                        if (infoBean.code == InfoCode.AutoPlayStart)
                            retryCount = 0
                    }

                    override fun onVideoSizeChanged(width: Int, height: Int) {
                        // Width at least height switches to landscape sizing; otherwise portrait.
                        // Example for portrait 720 x 1280 with baseWidth 800px and the PK view
                        // hidden: width 800 * 0.33 = 264, height 800 * 0.33 * 1.7777778 ≈ 469.
                        if (updateSizeIfChanged(width, height)) {
                            //调整缩放比例
                            if (width >= height) {
                                floatConfig.defaultScaleRatio = 0.5f
                                floatConfig.realRoomType = 0
                            } else {
                                floatConfig.defaultScaleRatio = 0.33f
                                floatConfig.realRoomType = 6 //竖屏
                            }
                            viewWidth = (baseWidth * floatConfig.defaultScaleRatio).toInt()
                            viewHeight = (baseWidth * computeRoomScale(floatConfig.realRoomType)).toInt()
                            // Assigning new layout params is what resizes the already attached
                            // container.
                            videoContainer?.layoutParams = FrameLayout.LayoutParams(viewWidth, viewHeight)
                        }
                    }

                    override fun onRenderingStart() {

                    }
                }
                vm.setPkCallback(playerListener)
            }
        } catch (e: Exception) {
            // Failures after the base binding are logged and swallowed; the listener is registered
            // only if every earlier step succeeded.
            LogUtil.logDebug("VideoHelper error  " + e.message)
            e.printStackTrace()
            LogUtil.logDebug("VideoHelper error  " + Unit)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once maxRetries reloads have happened, it stops reloading and only shows a message,
        // except for room type 19.
        if (retryCount >= maxRetries){
            if (floatConfig.realRoomType != 19){
                CommonUtils.logMessage("主播下播了，去别的房间看看吧。")
            }
        }else{
            floatConfig.roomInfo?.let { room ->
                val vm = LiveVideoManager
                if (vm.hasMainVideoView()) {
                    vm.setMainVolume(1.0f)
                    val ua = UrlSource()
                    // The URL is video_domain followed by video_flow, with no emptiness check
                    // here, unlike buildVideoUrl.
                    ua.uri = room.video_domain + room.video_flow
                    vm.setMainDataSource(ua)
                    vm.setMainAudioMode(false)
                    vm.resumeMainPlayer()
                }
            }
            // Re-arms scheduleRetry and counts this reload toward maxRetries.
            canRetry.set(true)
            retryCount++
        }
    }

    private fun buildVideoUrl(domain: Domain?): String {
        // Returns an empty string when the domain is null or has no video_flow; showOverlayText
        // skips empty input.
        return if (domain != null && !TextUtils.isEmpty(domain.video_flow)) domain.video_domain + domain.video_flow else ""
    }

    private fun updateSizeIfChanged(width: Int, height: Int): Boolean {
        // Both dimensions must differ: after 1280 x 720, a report of 1280 x 540 returns false and
        // leaves the size unchanged.
        if (lastWidth != width && lastHeight != height) {
            lastWidth = width
            lastHeight = height
            return true
        }
        return false
    }

    fun resetPlayer(removeView: Boolean) {
        val vm = LiveVideoManager
        // The callback is removed before any views are released, so no player event reaches a
        // listener whose container is being torn down.
        vm.setPkCallback(null)
        playerListener = null
        // Only when removeView is true are the main and PK video views released; otherwise they
        // are just detached from the container by removeAllViews.
        if (removeView) {
            vm.releaseMainVideoView()
            vm.releasePkVideoView()
        }
        videoContainer?.removeAllViews()
        videoContainer = null
        playerListener = null
        progressBar = null
        super.removeView(removeView, false)
    }

    /**
     * Returns the height as a fraction of baseWidth: defaultScaleRatio times a height-to-width
     * factor. Types 0, 10, 7 and 8 use 3/4 and type 5 uses 9/16. Type 6 uses 3/4 with the PK view
     * shown, else 16/9. Any other type gives a square.
     */
    private fun computeRoomScale(roomType: Int) : Float{
        return when(roomType){
            0, 10 -> {
                floatConfig.defaultScaleRatio * 0.75f
            }
            5 -> {
                floatConfig.defaultScaleRatio * 0.5625f
            }
            6 -> {
                if (floatConfig.pkVideoIsShow == true){
                    floatConfig.defaultScaleRatio * 0.75f
                }else{
                    floatConfig.defaultScaleRatio * 1.7777778f
                }
            }
            7, 8 -> {
                floatConfig.defaultScaleRatio * 0.75f
            }
            else -> {
                floatConfig.defaultScaleRatio * 1.0f
            }
        }
    }

    override fun onChatMessage(chatMessage: ChatMessage?) {
        super.onChatMessage(chatMessage)
    }

    override fun onNoticeMessage(chatMessage: ChatMessage?) {
        super.onNoticeMessage(chatMessage)

        // is_pk 2 discards the PK video view.
        if (chatMessage?.is_pk == 2) stopPlayback()
    }

    override fun onGiftMessage(chatMessage: ChatMessage?) {
        super.onGiftMessage(chatMessage)
        LogUtil.logDebug("收到排位赛长链接========================= " + chatMessage?.rankType)
        // A null rankType counts as 0 and does nothing; 1 starts PK playback and 2 stops it.
        when (chatMessage?.rankType ?: 0) {
            1 -> {
                //根据list 的长度展示是否连麦
                if (chatMessage != null && chatMessage.rankDataInfo != null) {
                    val teamList = chatMessage.rankDataInfo!!.teamList
                    // A second stream is shown only when teamList has at least two entries, and it
                    // uses the second entry's domain.
                    if ((teamList?.size ?: 0) > 1) {
                        teamList!!.get(1)?.let {
                            showOverlayText(buildVideoUrl(it.domain))
                        }
                    }
                }
            }
            2 -> stopPlayback()
        }
    }

    private fun showOverlayText(text: String?) {
        // Skips work when the hosting activity is finishing or the URL is empty.
        if (context is Activity && (context as Activity).isFinishing) return
        if (TextUtils.isEmpty(text)) return
        val vm = LiveVideoManager
        // The text argument is used as the stream URL for the PK view created inside the
        // container.
        vm.createPkVideoView(videoContainer, 0, -1, 1.0f)
        vm.showPkVideoPlayback(0.0f, text, 0.0f)
    }

    fun scheduleRetry(retryDelay: Int) {
        // Does nothing while a retry is already pending or the handler is gone.
        if (canRetry.get() && handler != null) {
            LogUtil.logWarnWithTag("ContantsVideoManager", "retryPlay")
            if (retryCount == 0)
                handler?.sendEmptyMessage(BaseFloatWindow.LAYER_ID)
            else
                handler?.sendEmptyMessageDelayed(BaseFloatWindow.LAYER_ID, retryDelay.toLong())
            canRetry.set(false)
        }
    }

    override fun updateVolumeIcon(isVoice: Boolean) {
        super.updateVolumeIcon(isVoice)
        if (isVoice) {
            LiveVideoManager.setMainVolume(1.0f)
            // With sound on, the PK stream is unmuted unless pkVideoType is 132, where it stays at
            // volume 0.
            if (floatConfig.pkVideoType == null || floatConfig.pkVideoType != 132)
                LiveVideoManager.setPkVolume(1.0f)
            else
                LiveVideoManager.setPkVolume(0.0f)
        } else {
            // With sound off, both streams are muted.
            LiveVideoManager.setMainVolume(0.0f)
            LiveVideoManager.setPkVolume(0.0f)
        }
    }

    fun stopPlayback() {
        LiveVideoManager.discardPkVideoView()
    }
}
