/*
 * Runs a floating overlay window that keeps showing a room outside its room screen. addWindow
 * builds a CardView with window layout parameters, a status notification and drag handling, then
 * asks a subclass hook to fill the card and reports the outcome through FloatCallback.
 * setContentVisible attaches or reveals the card and resumes playback, or pauses and hides it.
 * removeView tears everything down and can restore the main video. Flags on the application
 * singleton are shared with the rest of the app, and the nullable view fields live from addWindow
 * until removeView, so calls after removal find nulls and do nothing.
 */
package floatwindow

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.lorrarel.main.R
import com.lorrarel.main.activity.MBLiveRoomActivity
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.BaseRoomInfo
import com.lorrarel.main.bean.ChatMessage
import com.lorrarel.main.bean.FloatConfig
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.LiveVideoManager
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ViewVisibilityUtil
import com.lorrarel.main.view.setVisibleOrGone
import notification.NotificationHelper
import session.GlobalState

abstract class BaseFloatWindow(
    mContext: Context,
    floatConfig: FloatConfig
) {
    val context: Context
    val floatConfig: FloatConfig
    /**
     * Measured once at construction and refreshed only in onConfigurationChanged.
     */
    var screenWidth: Int
    /**
     * Cleared in removeView. addWindow passes it to appConfig.setHandler, and a null handler at
     * that point makes addWindow fail.
     */
    var handler: MessageHandler?
    var touchHelper: TouchDragHelper?
    var cardView: CardView?
    var windowManager: WindowManager?
    var layoutParams: WindowManager.LayoutParams?
    var volumeIcon: ImageView?
    var closeIcon: ImageView?
    var roomView: NotificationHelper?

    init {
        this.cardView = null
        this.windowManager = null
        this.layoutParams = null
        this.volumeIcon = null
        this.closeIcon = null
        this.roomView = null
        this.context = mContext
        this.floatConfig = floatConfig
        this.screenWidth = DensityUtil.getScreenWidth(mContext)
        this.handler = MessageHandler(this)
        this.touchHelper = null
    }

    /**
     * Can be called more than once: every step is null-guarded, and a second call finds the fields
     * already cleared.
     */
    open fun removeView(releaseConfig: Boolean, restoreVideo: Boolean = false) {
        val application = NineShowApplication.getInstance()
        application.isFloatWindowShowing = false
        FloatManager.removeFloat(floatConfig.floatTag)
        val appConfig = application.appConfig
        // With releaseConfig the shared appConfig is shut down and dropped, so it is not reused by
        // a later window.
        if (releaseConfig && appConfig != null) {
            appConfig.shutdown()
            application.appConfig = null
        }
        // removeCallbacksAndMessages(null) drops every pending callback and message, so none reach
        // a window that is being torn down.
        handler?.let {
            it.removeCallbacksAndMessages(null)
            this.handler = null
        }
        this.touchHelper = null
        cardView?.let {
            it.removeAllViews()
            it.setOnTouchListener(null)
            it.setOnClickListener(null)
            // removeViewImmediate throws for a view that was never added. The card stays detached
            // until setContentVisible(true) attaches it, or when addWindow fails.
            if (it.isAttachedToWindow) {
                this.windowManager?.removeViewImmediate(it)
            }
            this.cardView = null
        }
        this.closeIcon = null
        this.volumeIcon = null
        this.layoutParams = null
        this.windowManager = null
        roomView?.cancel()
        this.roomView = null
        // With restoreVideo, roomType 19 goes to the onFloatVisibility hook and every other room
        // returns video to the main player. Without it, the PK callback is cleared instead.
        if (restoreVideo) {
            val roomInfo = floatConfig.roomInfo
            if (roomInfo!= null && roomInfo.roomType == 19) {
                onFloatVisibility(releaseConfig)
            } else {
                LiveVideoManager.restoreMainVideo(true)
            }
        } else {
            LiveVideoManager.setPkCallback(null)
        }
    }

    /**
     * These message hooks do nothing here; subclasses override the ones they display.
     */
    open fun onMessage(chatMessage: ChatMessage?) {
    }

    open fun onChatMessage(chatMessage: ChatMessage?) {
    }

    open fun onGiftMessage(chatMessage: ChatMessage?) {
    }

    open fun onNoticeMessage(chatMessage: ChatMessage?) {
    }

    /**
     * Called only from removeView, when restoring a roomType 19 window, with the same
     * releaseConfig flag.
     */
    open fun onFloatVisibility(released: Boolean) {
    }

    /**
     * Keeps the icon image and its tag in step, so the next tap on the volume icon flips from the
     * displayed state.
     */
    open fun updateVolumeIcon(volumeOn: Boolean) {
        if (volumeOn) {
            volumeIcon?.setImageResource(R.drawable.icon_register_open_volume)
        } else {
            volumeIcon?.setImageResource(R.drawable.icon_close_pubilc_volume)
        }
        volumeIcon?.let { it.tag = volumeOn }
    }

    open fun onDestroy() {
    }

    open fun onScreenChanged() {
    }

    open fun onVideoRoomShown() {
    }

    /**
     * Called by addWindow for any room type other than 19. It must add at least one child to
     * cardView, or addWindow reports failure and removes the window.
     */
    open fun bindRoomInfo(audioMode: Boolean, videoRtmp: String, roomInfo: BaseRoomInfo?) {
    }

    fun addControlButtons() {
        closeIcon = ImageView(context).apply {
            // -2 is WRAP_CONTENT. The 20 px padding on each side enlarges the tap area around the
            // icon.
            val params = FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END)
            setPadding(20, 20, 20, 20)
            layoutParams = params
            setImageResource(R.drawable.price_icon_home_video_close)
            cardView?.addView(this)
        }
        volumeIcon = ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.END)
            setPadding(20, 20, 20, 20)
            setImageResource(R.drawable.icon_register_open_volume)
            // Matches the open-volume image set just above, so the first tap switches the volume
            // off.
            tag = true
            cardView?.addView(this)
        }
        // Closes the live room screen only when the app is in the foreground or that activity is
        // still running, then removes the window, releasing the config and restoring video.
        closeIcon?.setOnClickListener {
                if (NineShowApplication.appInForeground || ViewVisibilityUtil.isActivityRunning(GlobalState.appContext, "com.lorrarel.main.activity.MBLiveRoomActivity")) {
                    NineShowApplication.getInstance().killActivity(MBLiveRoomActivity::class.java)
                }
                removeView(true, true)
            }
        this.volumeIcon?.setOnClickListener {
                val tag = volumeIcon?.tag
                try {
                    if (tag is Boolean) {
                        updateVolumeIcon(!tag)
                    }
                } catch (e: Exception) {
                }
            }
    }

    /**
     * Any exception thrown while building the window becomes a false result plus a full teardown,
     * so the caller always hears back.
     */
    fun showWindow(callback: FloatCallback) {
        try {
            addWindow(callback)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.logWarnSafe("FloatingSubscribeWindowHelper  创建失败 ${e}")
            callback.onResult(false)
            removeView(true)
        }
    }

    /**
     * Shows or hides the window without rebuilding it. On show, an exception tears the window
     * down; on hide, it is only printed.
     */
    fun setContentVisible(isShow: Boolean) {
        LogUtil.logDebugWithTag(
            "NineShowLableVideoView",
            "filterContentView      isShow = $isShow"
        )
        try {
            val application = NineShowApplication.getInstance()
            // The pause flag is the inverse of visibility and is set before any view work, even if
            // that work later throws.
            application.isFloatWindowPause = !isShow
            if (isShow) {
                val roomInfo = floatConfig.roomInfo
                if (roomInfo != null) {
                    roomView?.updateNotification(true, roomInfo.headimage, roomInfo.nickname)
                }
                val view = cardView
                // A card that is not yet attached is added here. Within this class, this is the
                // only place it is added to the window manager.
                if (view != null && !view.isAttachedToWindow) {
                    windowManager?.addView(cardView, layoutParams)
                } else {
                    val currentRoomInfo = floatConfig.roomInfo
                    if (currentRoomInfo != null && currentRoomInfo.roomType == 19) {
                        cardView?.setVisibleOrGone(true)
                    } else {
                        val videoManager = LiveVideoManager
                        // With no main video view left, there is nothing to resume, so the window
                        // is removed instead of shown empty.
                        if (!videoManager.hasMainVideoView()) {
                            removeView(true)
                        } else {
                            if (!videoManager.isMainPlaying()) {
                                videoManager.startMainPlayback()
                            }
                            if (videoManager.hasPkVideoView() &&!videoManager.isPkPlaying()) {
                                videoManager.startMainPlayback()
                            }
                            cardView?.setVisibleOrGone(true)
                        }
                    }
                }
                updateVolumeIcon(true)
            } else {
                val roomInfo = floatConfig.roomInfo
                if (roomInfo != null) {
                    roomView?.updateNotification(false, roomInfo.headimage, roomInfo.nickname)
                }
                // Hiding only pauses playback and hides the card while it is attached. A detached
                // card leaves playback and the volume icon untouched.
                cardView?.let { cardView ->
                    if (cardView.isAttachedToWindow) {
                        val videoManager = LiveVideoManager
                        if (videoManager.hasMainVideoView() &&  videoManager.isMainPlaying()) {
                            videoManager.pauseMainPlayer()
                        }
                        if (videoManager.hasPkVideoView() && videoManager.isPkPlaying()) {
                            videoManager.pauseMainPlayer()
                        }
                        cardView?.let { it.setVisibleOrGone(false) }
                        updateVolumeIcon(false)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (isShow) {
                removeView(true)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun addWindow(callback: FloatCallback) {
        // Without room info there is no notification text or click target, so the window fails at
        // once.
        val roomInfo = this.floatConfig.roomInfo
        if (roomInfo == null) {
            callback.onResult(false)
            removeView(true)
            return
        }
        val notificationHelper = NotificationHelper(this.context)
        this.roomView = notificationHelper
        notificationHelper.updateNotification(true, roomInfo.headimage, roomInfo.nickname)
        this.windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The overlay type, pixel format, gravity and flags set how the window sits above other
        // apps.
        this.layoutParams = WindowManager.LayoutParams().apply {
            // TYPE_APPLICATION_OVERLAY is required from API 26. Older releases use TYPE_PHONE.
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
            format = PixelFormat.RGBA_8888
            gravity = Gravity.BOTTOM or Gravity.END
            // NOT_FOCUSABLE leaves key input to the app underneath, and NOT_TOUCH_MODAL lets
            // touches outside the card pass through.
            flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            width = -2
            height = -2
            // With BOTTOM|END gravity, x and y are offsets from the bottom-right corner. The
            // defaults 0 and 100 put the card at the right edge, 100 px above the bottom.
            x = floatConfig.startX?: 0
            y = floatConfig.startY?: 100
        }
        this.cardView = CardView(this.context).apply {
            radius = 12f
            z = 0.0f
            elevation = 0.0f
            setKeepScreenOn(true)
        }
        // It receives the same layoutParams and windowManager, so drags move this window directly.
        this.touchHelper = TouchDragHelper(context, layoutParams, windowManager);

        // On ACTION_DOWN the helper returns true, so the card receives the whole gesture. A tap
        // reaches the click listener below only through the helper's performClick.
        cardView?.setOnTouchListener { view, event ->
            touchHelper?.onTouch(view, event) ?: false
        }
        cardView?.setOnClickListener {
                // Quick repeat taps are dropped, so the room is not opened twice.
                if (!CommonUtils2.isFastDoubleClick()) {
                    AnchorInfo().apply {
                        this.isFromFloatingWindow = 1
                        this.rid = floatConfig.roomInfo?.rid.toString()
                        this.fromSoucre = "悬浮窗"
                        this.enterFrom = "悬浮窗"
                    }.let {
                        CommonUtils.openAnchorRoom(context, it)
                    }
                }
            }
        // roomType 19 uses the onVideoRoomShown hook. Other rooms receive the audio mode (false if
        // unset) and the stream address.
        if (roomInfo.roomType == 19) {
            onVideoRoomShown()
        } else {
            bindRoomInfo(floatConfig.isAudioMode ?: false, floatConfig.videoRtmp.toString(), roomInfo)
        }
        // Success is judged by whether the subclass hook added content. The control buttons are
        // added only afterwards, so they do not count.
        if ((cardView?.childCount ?: 0) > 0) {
            callback.onResult(true)
            addControlButtons()
            val nineShowApplication = NineShowApplication.getInstance()
            nineShowApplication.appConfig?.isExited = false
            val messageHandler = handler
            if (messageHandler == null) {
                // No message handler left: report failure and remove the window.
                callback.onResult(false)
                removeView(true)
                return
            }
            // A failure inside setHandler is swallowed. The window has already been reported as
            // created by then.
            runCatching {
                NineShowApplication.getInstance().appConfig?.setHandler(messageHandler)
            }
        } else {
            callback.onResult(false)
            removeView(true)
        }
    }

    /**
     * Runs only while a float window is showing. A rotation moves the card back to its default
     * corner instead of keeping a position that may now be off screen.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        val instance = NineShowApplication.getInstance()
        if (instance.isFloatWindowShowing) {
            this.screenWidth = DensityUtil.getScreenWidth(this.context)
            val cardView = cardView
            val windowParams = layoutParams
            if (cardView != null && windowParams != null && cardView.isAttachedToWindow) {
                // The stored start position and the live params are reset together, so a rebuilt
                // window and the current one agree.
                floatConfig.startX = 0
                floatConfig.startY = 100
                windowParams?.x = 0
                windowParams?.y = 100
                windowManager?.updateViewLayout(cardView, windowParams)
            }
            onScreenChanged()
        }
    }

    /**
     * Cancels only the notification. The reference stays, and removeView cancels it again and
     * clears it.
     */
    fun releaseRoomView() {
        this.roomView?.cancel()
    }

    companion object {
        val LAYER_ID: Int = 5002
    }
}
