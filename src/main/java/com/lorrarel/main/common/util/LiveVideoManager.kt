/*
 * Keeps one shared main video view and one shared pk video view for the whole process, built on
 * the application context so the same player views can be moved between containers and resized
 * instead of rebuilt. The create methods build a view only when none exists, and the release and
 * discard methods clear the field so the next create builds a fresh one. Player events reach the
 * four nested dispatcher objects and are then passed to callbacks held through soft references. In
 * the creation code here, only the main view registers these dispatchers, so the pk view's events
 * are not forwarded. Many calls are skipped while the application reports a float window showing,
 * so floating playback is left running.
 */
package com.lorrarel.main.common.util

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.source.UrlSource
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.common.PlayerEventListener
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView
import com.lorrarel.main.view.setVisibleOrGone
import session.AppContext
import java.lang.ref.SoftReference

object LiveVideoManager {

    /**
     * Null until createMainVideoView or getMainVideoView runs, and reset to null by
     * releaseMainVideoView; every other method does nothing while it is null.
     */
    private var mainVideoView: NineShowLableVideoView? = null
    private var pkVideoView: NineShowLableVideoView? = null

    /**
     * Under memory pressure the garbage collector may clear a soft reference if nothing else holds
     * the listener strongly, so registering code must keep its own reference or events are
     * silently dropped.
     */
    private var mainCallbackRef: SoftReference<PlayerEventListener>? = null
    private var pkCallbackRef: SoftReference<PlayerEventListener>? = null

    /**
     * These point at the singleton dispatchers, so a view created later registers the same
     * listener instances as the one before it.
     */
    private val videoSizeListener = VideoSizeDispatcher
    private val renderingStartListener = RenderingStartDispatcher
    private val errorListener = ErrorDispatcher
    private val infoListener = InfoDispatcher

    // The player listeners forward every event to the main callback first, then to the pk callback.
    object VideoSizeDispatcher : IPlayer.OnVideoSizeChangedListener {
        /**
         * The event is logged even when neither callback is set; a cleared soft reference just
         * skips that callback.
         */
        override fun onVideoSizeChanged(width: Int, height: Int) {
            LogUtil.logWarnWithTag("ContantsVideoManager", "liveroom videoview onVideoSizeChanged: width->$width  height->$height")
            mainCallbackRef?.get()?.onVideoSizeChanged(width, height)
            pkCallbackRef?.get()?.onVideoSizeChanged(width, height)
        }
    }

    object RenderingStartDispatcher : IPlayer.OnRenderingStartListener {
        override fun onRenderingStart() {
            mainCallbackRef?.get()?.onRenderingStart()
            pkCallbackRef?.get()?.onRenderingStart()
        }
    }

    object ErrorDispatcher : IPlayer.OnErrorListener {
        /**
         * A null ErrorInfo is logged as "null" and then reaches no callback at all.
         */
        override fun onError(info: ErrorInfo?) {
            LogUtil.logWarnWithTag("ContantsVideoManager", "liveroom videoview onErrorListener: ${info?.code}")
            info?.let {
                mainCallbackRef?.get()?.onError(it)
                pkCallbackRef?.get()?.onError(it)
            }
        }
    }

    object InfoDispatcher : IPlayer.OnInfoListener {
        override fun onInfo(bean: InfoBean?) {
            LogUtil.logWarnWithTag("ContantsVideoManager", "liveroom videoview onInfoListener: ${bean?.code}${bean?.extraMsg}")
            bean?.let {
                mainCallbackRef?.get()?.onInfo(it)
                pkCallbackRef?.get()?.onInfo(it)
            }
        }
    }

    /**
     * Set only when pauseAll itself stopped a playing view, so resumeAll can tell its own pauses
     * from pauses made elsewhere.
     */
    private var mainPausedByAll = false
    private var pkPausedByAll = false

    fun pauseAll() {
        // takeIf drops a view that is not playing, so its flag stays false and resumeAll will not
        // start it.
        mainVideoView?.takeIf { it.isPlaying }?.let { it.pause(); mainPausedByAll = true }
        pkVideoView?.takeIf { it.isPlaying }?.let { it.pause(); pkPausedByAll = true }
    }

    fun resumeAll() {
        // Only views paused by pauseAll get resume(); views paused elsewhere are left paused here.
        mainVideoView?.takeIf { mainPausedByAll }?.resume()
        pkVideoView?.takeIf { pkPausedByAll }?.resume()
        // Both flags are cleared even if a view was released in between, so a second resumeAll
        // does nothing.
        mainPausedByAll = false
        pkPausedByAll = false
    }

    fun setVideoViewsAlpha(alpha: Float) {
        mainVideoView?.setAlpha(alpha)
        pkVideoView?.setAlpha(alpha)
    }

    /**
     * The main view takes the volume whenever it is playing; the pk view takes it only when
     * playing and when the volume is not 1 or all is true. For example, applyVolume(1f, false)
     * raises main to 1 but leaves a muted pk at 0, while applyVolume(0f, false) mutes both.
     */
    fun applyVolume(volume: Float, all: Boolean) {
        mainVideoView?.let { if (it.isPlaying) it.setVolume(volume) }
        pkVideoView?.let {
            if (it.isPlaying && (volume != 1f || all)) {
                it.setVolume(volume)
            }
        }
    }

    /**
     * The null check and the assignment run under this object's lock, so two threads calling at
     * once build a single view.
     */
    @Synchronized
    fun createMainVideoView() {
        LogUtil.logDebugWithTag("NineShowLableVideoView", "createVideoView   " + (mainVideoView == null) + ' ')
        if (mainVideoView == null) {
            mainVideoView = NineShowLableVideoView(AppContext.appContext).apply {
                setPreloadCount(4)
                init(0, true)
                removeFromParent(this)
                setOnRenderingStartListener(renderingStartListener)
                setOnErrorListener(errorListener)
                setOnInfoListener(infoListener)
                setOnVideoSizeChangedListener(videoSizeListener)
                setScaleModel(IPlayer.ScaleMode.SCALE_ASPECT_FILL)
                setAutoPlay(true)
                setPreload(true)
                // The view starts fully transparent; setMainAlpha, setVideoViewsAlpha,
                // restoreMainVideo or addMainVideoToWindow make it visible.
                setAlpha(0f)
            }
        }
    }

    @Synchronized
    fun createPkVideoView(parent: LinearLayout?, width: Int, height: Int, gap: Float) {
        LogUtil.logDebugWithTag("NineShowLableVideoView", "createPkVideoView   " + (pkVideoView == null) + ' ')
        if (pkVideoView == null) {
            pkVideoView = NineShowLableVideoView(AppContext.appContext).apply {
                init(0, false)
                layoutParams = LinearLayout.LayoutParams(width, height, gap)
                setScaleModel(IPlayer.ScaleMode.SCALE_ASPECT_FILL)
                setAutoPlay(true)
                setVisibleOrGone(this, false)
                y = 0f
                if (parent != null) {
                    removeFromParent(this)
                    parent.addView(this)
                }
            }
        }
    }

    /**
     * The rendering, error and info listeners are detached before release so the teardown does not
     * send those events through the dispatchers.
     */
    fun releaseMainVideoView() {
        LogUtil.logWarnWithTag("NineShowLableVideoView", "releaseVideoView")
        mainVideoView?.let {
            it.setOnRenderingStartListener(null)
            it.setOnErrorListener(null)
            it.setOnInfoListener(null)
            it.release()
            mainVideoView = null
        }
    }

    fun releasePkVideoView() {
        LogUtil.logWarnWithTag("NineShowLableVideoView", "releasePkVideoView pkVideoView=$pkVideoView")
        pkVideoView?.let {
            it.release()
            pkVideoView = null
        }
    }

    /**
     * Unlike releasePkVideoView, this first hides, mutes and removes the view from its parent
     * before releasing it; an exception from the removal is ignored so the release still happens.
     */
    fun discardPkVideoView() {
        pkVideoView?.let {
            it.alpha = 0f
            it.setVolume(0f)
            try {
                if (it.parent != null) {
                    (it.parent as ViewGroup).removeView(it)
                }
            } catch (e: Exception) {}
            it.release()
            pkVideoView = null
        }
    }

    fun pausePkVideoView() {
        LogUtil.logWarnWithTag("NineShowLableVideoView", "pausePkVideoView pkVideoView=$pkVideoView")
        pkVideoView?.pause()
        setVisibleOrGone(pkVideoView, false)
    }

    /**
     * Skipped while a float window is showing so the floating playback keeps running.
     */
    fun pauseMainVideoView() {
        if (!NineShowApplication.getInstance().isFloatWindowShowing()) {
            mainVideoView?.pause()
        }
    }

    /**
     * Trace: the pk view is released unless a float window shows; then, if the application counter
     * is above 1 and isMain is false, it returns with the main view and callbacks untouched.
     * Otherwise it clears the opposite callback (isMain true clears pk, false clears main) and
     * releases the main view unless a float window shows. Any Throwable is swallowed.
     */
    fun setVideoViewStopDestroy(isMain: Boolean) {
        try {
            if (!NineShowApplication.getInstance().isFloatWindowShowing()) {
                LogUtil.logWarnWithTag("NineShowLableVideoView", "setVideoViewStopDestroy pkVideoView=$pkVideoView")
                releasePkVideoView()
            }
            if (NineShowApplication.getInstance().counter > 1 && !isMain) {
                return
            }
            if (isMain) setPkCallback(null) else setMainCallback(null)
            mainVideoView?.let {
                if (!NineShowApplication.getInstance().isFloatWindowShowing()) {
                    releaseMainVideoView()
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Does nothing while the view has no layout params. Outside isQiang the height is a share of
     * the screen: screenHeight 2000 with ratio 0.4 gives 800.
     */
    fun updatePkLayoutHeight(isQiang: Boolean, pkHeight: Int, screenHeight: Int, y: Float, ratio: Float) {
        pkVideoView?.let { view ->
            view.layoutParams?.let { params ->
                if (isQiang) {
                    params.height = pkHeight
                    view.layoutParams = params
                    view.y = 0f
                } else {
                    params.height = (screenHeight * ratio).toInt()
                    view.layoutParams = params
                    view.y = y
                }
            }
        }
    }

    /**
     * In isQiang a ratio of exactly 1 fills the parent's height, otherwise the height is
     * screenHeight; outside it, gain above 0.8 uses pkHeight, else width times ratio, e.g. sw 1080
     * and ratio 0.5625 give 607 after truncation.
     */
    fun updateMainLayout(isQiang: Boolean, ratio: Float, sw: Int, screenHeight: Int, pkHeight: Int, y: Float, gain: Float) {
        mainVideoView?.let { view ->
            view.layoutParams?.let { params ->
                if (isQiang) {
                    if (ratio == 1f) {
                        params.width = sw; params.height = ViewGroup.LayoutParams.MATCH_PARENT
                    } else {
                        params.width = sw; params.height = screenHeight
                    }
                    view.layoutParams = params
                    view.y = 0f
                } else {
                    if (gain > 0.8) {
                        params.width = sw; params.height = pkHeight
                    } else {
                        params.width = sw; params.height = (sw * ratio).toInt()
                    }
                    view.layoutParams = params
                    view.y = y
                }
            }
        }
    }

    /**
     * Reuses the existing params object and moves the view back to the top.
     */
    fun setMainSize(width: Int, height: Int) {
        mainVideoView?.let { view ->
            view.layoutParams = view.layoutParams.apply { this.width = width; this.height = height }
            view.y = 0f
        }
    }

    /**
     * Only ratio exactly 1 resets y to 0; any other ratio keeps the current y and sets the height
     * to sw times ratio.
     */
    fun changeMainLayout(ratio: Float, sw: Int) {
        LogUtil.logWarnWithTag("NineShowLableVideoView", "changeVideoViewLayoutParams radio=$ratio sw=$sw")
        mainVideoView?.let { view ->
            val params = view.layoutParams
            if (ratio == 1f) {
                params?.width = sw
                params?.height = ViewGroup.LayoutParams.MATCH_PARENT
                view.y = 0f
            } else {
                params?.width = sw
                params?.height = (sw * ratio).toInt()
            }
            view.layoutParams = params
        }
    }

    /**
     * Interpolates between full screen height and sw times ratio. With screenHeight 2000, sw 1080
     * and ratio 0.5625 the short height is 607.5: in isQiang percent 0 gives 607 and y, percent
     * 100 gives 2000 and y 0; the other branch runs the same path in reverse.
     */
    fun updateMainHeightByPercent(isQiang: Boolean, screenHeight: Int, sw: Int, ratio: Float, percent: Int, y: Float) {
        mainVideoView?.let { view ->
            val params = view.layoutParams
            if (isQiang) {
                params?.height = (screenHeight - (screenHeight - sw * ratio) * (100 - percent) / 100).toInt()
                view.layoutParams = params
                view.y = y - percent * y / 100
            } else {
                params.height = (screenHeight - (screenHeight - sw * ratio) * percent / 100).toInt()
                view.layoutParams = params
                view.y = y * percent / 100
            }
        }
    }

    /**
     * Replaces the whole params object, so margins or other fields set earlier are lost.
     */
    fun setPkLayoutParams(width: Int, height: Int, layoutWeight: Float) {
        pkVideoView?.layoutParams = LinearLayout.LayoutParams(width, height, layoutWeight)
    }

    fun setMainLayoutParams(width: Int, height: Int, layoutWeight: Float) {
        mainVideoView?.layoutParams = LinearLayout.LayoutParams(width, height, layoutWeight)
    }

    fun setMainScaleMode(scaleMode: IPlayer.ScaleMode) {
        mainVideoView?.setScaleModel(scaleMode)
    }

    fun isMainPlaying(): Boolean = mainVideoView?.isPlaying == true

    fun hasMainVideoView(): Boolean = mainVideoView != null

    fun pauseMainPlayer() { mainVideoView?.pause() }

    fun resumeMainPlayer() { mainVideoView?.play() }

    fun startMainPlayback() {
        LogUtil.logDebugWithTag("NineShowLableVideoView", "videoViewStart")
        mainVideoView?.startPlayback()
    }

    fun setMainVideoUrl(url: String) { mainVideoView?.setVideoUrl(url) }

    fun setMainDataSource(source: UrlSource) { mainVideoView?.setDataSource(source) }

    fun setMainVideoPath(path: String) { mainVideoView?.setVideoSourcePath(path) }

    fun setMainLoop(loop: Boolean) { mainVideoView?.setLoop(loop) }

    fun setMainAlpha(alpha: Float) { mainVideoView?.setAlpha(alpha) }

    /** Sets the alpha of every video view (main and pk); same as [setVideoViewsAlpha]. */
    fun setPageAlpha(alpha: Float) = setVideoViewsAlpha(alpha)

    /** Marks the main player as in use or not. */
    fun setMainActive(active: Boolean) { mainVideoView?.setInUse(active) }

    /**
     * Hands the main video back to the room after the float window let go of it: fully visible,
     * audible and marked in use; with [play] the playback is resumed too.
     */
    fun restoreMainVideo(play: Boolean) {
        mainVideoView?.let { view ->
            view.alpha = 1f
            view.setVolume(1f)
            view.setInUse(true)
            if (play && !view.isPlaying) {
                view.play()
            }
        }
    }

    fun setMainVolume(volume: Float) { mainVideoView?.setVolume(volume) }

    fun setMainAudioMode(mode: Boolean) { mainVideoView?.setAudioMode(mode) }

    fun getMainScaleMode(): IPlayer.ScaleMode? = mainVideoView?.getScaleModel()

    /**
     * Builds the main view on demand, so callers need not call createMainVideoView first.
     */
    fun getMainVideoView(): NineShowLableVideoView? {
        if (mainVideoView == null) {
            createMainVideoView()
        }
        return mainVideoView
    }

    /**
     * The screen position is measured only when fallback is below 1, and used only if positive:
     * fallback 0 with the view at screen y 240 returns 240, while fallback 300 returns 300 without
     * measuring.
     */
    fun getMainVideoScreenY(fallback: Int): Int {
        mainVideoView?.let { view ->
            if (fallback < 1) {
                val loc = IntArray(2)
                view.getLocationOnScreen(loc)
                if (loc[1] > 0) return loc[1]
            }
        }
        return fallback
    }

    /**
     * Passing null clears the callback; each call wraps the listener in a new soft reference.
     */
    fun setMainCallback(listener: PlayerEventListener?) {
        mainCallbackRef = listener?.let { SoftReference(it) }
    }

    fun isPkPlaying(): Boolean = pkVideoView?.isPlaying == true

    fun hasPkVideoView(): Boolean = pkVideoView != null

    fun setPkCallback(listener: PlayerEventListener?) {
        pkCallbackRef = listener?.let { SoftReference(it) }
    }

    fun setPkLayout(width: Int, height: Int, layoutWeight: Float) {
        setPkLayoutParams(width, height, layoutWeight)
    }

    fun setMainLayout(width: Int, height: Int, layoutWeight: Float) {
        setMainLayoutParams(width, height, layoutWeight)
    }

    fun getPkVolume(): Float? = pkVideoView?.getVolume()

    fun setPkVolume(volume: Float) { pkVideoView?.setVolume(volume) }

    /**
     * The view is added at index 0 so it comes before the container's other children; nothing
     * happens when container is null.
     */
    fun insertMainVideoView(container: LinearLayout?, width: Int, height: Int, layoutWeight: Float) {
        container?.let {
            it.removeView(mainVideoView)
            removeFromParent(mainVideoView)
            setMainLayoutParams(width, height, layoutWeight)
            mainVideoView?.let { v -> it.addView(v, 0) }
        }
    }

    /**
     * Detaches the view, adds it to the container, and then sets its params, full alpha, full
     * volume, top position and aspect fill before starting playback. With a null container the
     * view is left without a parent but playback still starts.
     */
    fun addMainVideoToWindow(container: LinearLayout?, width: Int, height: Int, layoutWeight: Float) {
        mainVideoView?.let { view ->
            removeFromParent(view)
            container?.addView(view)
            setMainLayoutParams(width, height, layoutWeight)
            view.alpha = 1f
            view.setVolume(1f)
            view.y = 0f
            view.setScaleModel(IPlayer.ScaleMode.SCALE_ASPECT_FILL)
            view.startPlayback()
            LogUtil.logDebugWithTag("NineShowLableVideoView", "addVideoViewToWindow")
        }
    }

    /**
     * Any Throwable, such as a parent that is not a ViewGroup, is ignored, so callers can use this
     * on views with or without a parent.
     */
    fun removeFromParent(view: View?) {
        try {
            if (view != null && view.parent != null) {
                (view.parent as ViewGroup).removeView(view)
            }
        } catch (e: Throwable) {}
    }

    // Returns 0 when muted, 1 when restored, -1 when no pk video is playing.
    fun muteOrRestoreVolume(muteAll: Boolean): Int {
        pkVideoView?.let {
            if (it.isPlaying) {
                return if (muteAll) {
                    setPkVolume(0f); 0
                } else {
                    setPkVolume(1f); 1
                }
            }
        }
        return -1
    }

    /**
     * Skipped while a float window is showing, so the pk volume is kept then.
     */
    fun mutePkVideo() {
        if (!NineShowApplication.getInstance().isFloatWindowShowing()) {
            setPkVolume(0f)
        }
    }

    /**
     * The pk view is appended after existing children, so it follows a main view that
     * insertMainVideoView placed at index 0.
     */
    fun addPkVideoToLayout(container: LinearLayout?, width: Int, height: Int, layoutWeight: Float) {
        container?.let {
            setPkLayoutParams(width, height, layoutWeight)
            removeFromParent(pkVideoView)
            pkVideoView?.let { v -> it.addView(v) }
        }
    }

    /**
     * Makes the view visible again, undoing the hiding done by pausePkVideoView.
     */
    fun reattachPkVideoView(container: LinearLayout?, width: Int, height: Int, layoutWeight: Float) {
        pkVideoView?.let { view ->
            removeFromParent(view)
            container?.addView(view)
            view.alpha = 1f
            view.y = 0f
            setVisibleOrGone(view, true)
            setPkLayoutParams(width, height, layoutWeight)
        }
    }

    /**
     * The main view is moved to y even when there is no pk view. A playing pk view is paused
     * before the new path is set and played.
     */
    fun showPkVideoPlayback(y: Float, path: String?, volume: Float) {
        mainVideoView?.y = y
        pkVideoView?.let { view ->
            view.y = y
            if (view.isPlaying) { view.pause() }
            setVisibleOrGone(view, true)
            view.setVolume(volume)
            view.alpha = 1f
            view.setVideoPath(path)
            view.play()
        }
    }
}
