/*
 * Drives a live video push over the RTC engine: it creates one PushWorker, renders the local
 * camera and remote anchors into SurfaceViews, relays the local stream to other anchors' channels
 * during PK, and hosts a beauty-effect panel. The expected order is init, then setEngineConfig
 * (callbacks, session state taken from the channel name, listener registration), then bindView
 * (local preview and encoder), then startPublish (joining the channel named by that state).
 * updateMembers enters mic mode; in pkMode 1 it builds a ConstraintLayout grid of tiles keyed by
 * rid and may start a channel media relay. Engine callbacks such as onRemoteStats and
 * onNetworkQuality post their view and relay changes to the main thread, and they read the shared
 * pkMode, pkAnchors, surfaceViewMap, relayConfig and connectingMic state. showPanel and
 * startPlayback leave mic mode, while release and onDestroy free the engine and views.
 */
package agora.push

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import app.rtc.EmptyRtcEventListener
import app.rtc.PushWorker
import app.rtc.RtcEventDispatcher
import app.rtc.RtcSession
import com.lorrarel.agorapush.beauty.BasicEffectFragment
import com.lorrarel.main.bean.PkAnchorModel
import com.lorrarel.main.common.util.LogUtil
import com.nineshow.agorapush.R
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.video.BeautyOptions
import io.agora.rtc2.video.ChannelMediaInfo
import io.agora.rtc2.video.ChannelMediaRelayConfiguration
import io.agora.rtc2.video.VideoEncoderConfiguration
import io.agora.rtc2.video.VideoEncoderConfiguration.MIRROR_MODE_TYPE
import io.agora.rtc2.video.VideoEncoderConfiguration.VD_640x480
import music.live.LiveMusicPanel
import plugin.LivePkController

/**
 * 声网推流管理类
 */
open class AgoraLivePushManager : EmptyRtcEventListener(), LivePkController {

    companion object {
        const val TAG = "AgoraLivePushManager"
    }

    // 主播
    private var localView: SurfaceView? = null

    // 界面渲染
    private var containerLayout: LinearLayout? = null

    // 是否加入了声网频道
    private var joined = false

    /**
     * Created once by initWorker and read through the synchronized getWorker. Only onDestroy sets
     * it back to null, and after that every call that goes through getWorker does nothing until
     * initWorker runs again.
     */
    private var worker: PushWorker? = null

    /**
     * Built once in attachActivity with whatever engine and dispatcher exist at that moment;
     * release frees it and sets it to null.
     */
    private var mediaHelper: LiveMusicPanel? = null
    /**
     * Flipped on each stopPublish call: true selects MIRROR_MODE_ENABLED and false selects
     * MIRROR_MODE_AUTO for the re-sent encoder config.
     */
    private var mirrorEnabled = true

    // 是否正在跨频道传输
    private var mediaRelaying = false

    // 是否正在连麦
    private var connectingMic = false

    /**
     * Set by setEngineConfig. bindView adds localView to the row only when this is true, and
     * setVideoEncoderConfig passes it on to configureEncoder.
     */
    private var showLocalPreview = true
    /**
     * Holds 100 until setEngineConfig replaces it with publicUid; used only as the last argument
     * of configureEncoder.
     */
    private var streamUid = 100
    /**
     * Called with true when updateMembers enters mic mode and with false when scheduleLocalReset
     * leaves it.
     */
    private var micStateCallback: ((Boolean) -> Unit)? = null
    private var joinCallback: ((Int) -> Unit)? = null
    private var userSizeCallback: ((Int, Int) -> Unit)? = null
    /**
     * 0 shows a single remote view beside the local one in containerLayout, and 1 uses the
     * pkContainer grid. For any other value onRemoteStats resolves channel 0, so it adds neither a
     * relay destination nor a view.
     */
    private var pkMode = 0
    /**
     * Size of the latest anchor list. It selects guideline percents in createPkLayout and
     * relayoutPkViews and picks constraint branches in createUserParams.
     */
    private var pkUserCount = 0
    private var pkAnchors: List<PkAnchorModel> = mutableListOf()
    /**
     * Keyed by rid; each value is [render view, placeholder ImageView]. buildPkSurfaceViews fills
     * it, a hang-up in relayoutPkViews removes one entry, and startPlayback clears it.
     */
    private var surfaceViewMap: MutableMap<Int, List<View?>>? = null
    private var pkContainer: ConstraintLayout? = null
    /**
     * Created only in updateMembers when a relay is started. Until then, the destination updates
     * in onRemoteStats and onNetworkQuality find no destination map and skip the engine call.
     */
    private var relayConfig: ChannelMediaRelayConfiguration? = null
    private var hangUp = false
    /**
     * rid of the anchor being hung up, looked up in updateAnchorList and used by relayoutPkViews
     * to remove that tile. It stays 0 until a lookup succeeds.
     */
    private var cancelRid = 0
    /**
     * Set true after a remote user drops and its video is unbound, and reset to false when
     * createPkLayout binds fresh views. setPkUserHidden rebinds a tile on reappearance only while
     * it is true.
     */
    private var offlineFlag = false
     /**
      * The single remote view used in pkMode 0. It is created once and then detached and re-added
      * on each remote join.
      */
     private var remoteView: SurfaceView? = null

    fun getWorker() : PushWorker? {
        synchronized(this) {
            return worker
        }
    }

    fun currentWorker(): PushWorker? {
        return getWorker()
    }

    /**
     * state holds the numeric channel name, which doubles as the local anchor's rid in every rid
     * comparison below. mode holds the uid of the current pkMode 0 remote, or -1 once that remote
     * is cleared.
     */
    fun getLocalAnchor(): RtcSession? {
        return getWorker()?.session
    }

    fun getRelayController(): RtcEventDispatcher? {
        return getWorker()?.eventDispatcher
    }

    fun getRtcEngine(): RtcEngine? {
        return getWorker()?.rtcEngine
    }

    /**
     * Main-thread handler for the view and relay changes made from event callbacks, the delayed
     * encoder update, and the engine destroy in release. onDestroy drops everything still pending
     * on it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

     /**
      * channelName must parse as an Int, or toInt throws NumberFormatException; for example
      * "12345" becomes state 12345, and startPublish later joins channel "12345". If init has not
      * created the worker yet, the state and the listener registration are skipped without an
      * error.
      */
     override fun setEngineConfig(
        channelName: String,
        isNeedShowLocalVideo: Boolean,
        publicUid: Int,
        micCallback: ((Boolean) -> Unit)?,
        joinedCallback: ((Int) -> Unit)?, userCallback: ((Int, Int) -> Unit)?
    ) {
        LogUtil.logWarnWithTag(TAG, "setEngineConfig-->$channelName")
        showLocalPreview = isNeedShowLocalVideo
        streamUid = publicUid
        micStateCallback = micCallback
        joinCallback = joinedCallback
        userSizeCallback = userCallback
        getLocalAnchor()?.state =  channelName.toInt()
        getRelayController()?.addListener(this)
    }

    /**
     * Creation is guarded by the null check, so repeated calls are no-ops while a worker exists.
     * It reads the context field, so init or bindView must have set that field first.
     */
    @Synchronized
    fun initWorker() {
        if (worker == null) {
            worker = PushWorker(context)
            worker?.start()
            worker?.initEngine()
        }
    }

    /**
     * A null context is ignored and no worker is created.
     */
    override fun init(context: Context?) {
        context?.let {
            this.context = context
            initWorker()
        }
    }

    /**
     * Only the first call builds the panel. If the worker does not exist yet, the panel receives a
     * null engine and a null dispatcher.
     */
    override fun attachActivity(activity: Activity) {
        if (mediaHelper == null) {
            mediaHelper = LiveMusicPanel(activity, getRtcEngine(), getRelayController())
        }
    }

    /**
     * Set by init and bindView. Every SurfaceView, LinearLayout, ImageView and Guideline built
     * here is created from it.
     */
    private var context: Context? = null

    var boardView: View? = null

    var hostFragment: Fragment? = null

    var effectFragment: BasicEffectFragment? = null

    /**
     * One shared instance. BasicEffectFragment receives it and its callbacks mutate it, and each
     * change re-sends the whole object to the engine.
     */
    private val beautyOptions = BeautyOptions()

    /**
     * pushStreamUrl is only logged and the context argument is unused. The join uses the session
     * state as channel name and publicUid as uid, and does nothing when there is no session. Join
     * success arrives through onTokenPrivilegeWillExpire.
     */
    override fun startPublish(
        pushStreamUrl: String,
        context: Context?,
        isNeedShowLocalVideo: Boolean,
        publicUid: Int
    ) {
        LogUtil.logWarnWithTag(TAG, "mPushStreamUrl-->$pushStreamUrl getWorker()?.isJoined-->${getWorker()?.isJoined()}")
        getLocalAnchor()?.let { ls->
            val state = ls.state
            getWorker()?.joinChannel(state.toString(), publicUid)
        }
    }

    /**
     * Handles a remote user going away. mode is cleared at once; the rest runs on the main thread,
     * in this order: drop the uid's relay destination, hide its grid tile unless a hang-up is in
     * progress, set offlineFlag, and unbind its video.
     */
    override fun onNetworkQuality(uid: Int, reason: Int) {
        LogUtil.logWarnWithTag(TAG, "onUserOffline  uid-->$uid  reason-->$reason")
        getLocalAnchor()?.mode = -1
        mainHandler.post {
            val destInfos = relayConfig?.destChannelMediaInfos
            LogUtil.logWarnWithTag(TAG, "onUserOffline updateChannelMediaRelay--${destInfos?.toString()}")
            // Destination keys are channel strings, so this matches only when the departing uid's
            // number is also a destination key; for example uid 70 removes destination "70".
            if (destInfos?.containsKey(uid.toString()) == true) {
                relayConfig?.removeDestChannelInfo(uid.toString())
                getRtcEngine()?.updateChannelMediaRelay(relayConfig)
            }
            LogUtil.logWarnWithTag(TAG, "onUserOffline  uid-->$uid  mIsHangUp-->$hangUp")
            if (pkMode == 1 && !hangUp) {
                setPkUserHidden(uid, true)
            }
            offlineFlag = true
            getWorker()?.bindRemoteView(null, uid)
        }
    }

    /**
     * Handles a remote user joining, and only while connectingMic is true. It first resolves the
     * channel to relay to: in pkMode 0 this is the uid itself. In pkMode 1 it is the rid of the
     * last anchor whose uid or rid equals uid, or 0 if none matches; for example anchors [(uid 7,
     * rid 70)] and uid 7 give 70.
     */
    override fun onRemoteStats(uid: Int, elapsed: Int) {
        LogUtil.logWarnWithTag(TAG, "onUserJoined  uid-->$uid  elapsed-->$elapsed")
        mainHandler.post {
            if (connectingMic) {
                val pkUserChannelId = if (pkMode == 0) {
                    uid
                } else {
                    if (pkMode == 1) {
                        var tempUid = 0
                        for(model in pkAnchors) {
                            if ( model.uid == uid || model.rid == uid) {
                                tempUid = model.rid
                            }
                        }
                        tempUid
                    } else {
                        0
                    }
                }
                val destInfos = relayConfig?.destChannelMediaInfos
                // Adds the destination only when a relay config exists, the channel is nonzero and
                // the key is not present yet, so a repeated join does not re-send the relay
                // update.
                if (destInfos != null && pkUserChannelId != 0 && !destInfos.containsKey(pkUserChannelId.toString())) {

                    // Same destination form that updateMembers uses: the channel string, a null
                    // token and uid 0.
                    val destInfo = ChannelMediaInfo(pkUserChannelId.toString(), null, 0)
                    relayConfig?.setDestChannelInfo(pkUserChannelId.toString(), destInfo)
                    getRtcEngine()?.updateChannelMediaRelay(relayConfig)
                }
                // pkMode 0 reuses remoteView and detaches it from any old parent first, because
                // addView on a view that still has a parent throws. It is then appended after the
                // local view with equal weight, so the two share the row side by side.
                if (pkMode == 0) {
                    if (remoteView == null) {
                        remoteView = context?.let { SurfaceView(it) }
                    }
                    remoteView?.setZOrderMediaOverlay(true)
                    if (remoteView?.parent != null) {
                        (remoteView?.parent as ViewGroup).removeView(remoteView)
                    }
                    containerLayout?.let {
                        if (it.childCount > 1) {
                            containerLayout?.removeView(remoteView)
                        }
                    } ?: run {
                        containerLayout = LinearLayout(context)
                        containerLayout?.let { cl ->
                            cl.orientation = LinearLayout.HORIZONTAL
                        }
                    }
                    containerLayout?.addView(
                        remoteView,
                        containerLayout?.childCount ?: 0,
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            1.0f
                        )
                    )
                    // Records the remote uid so that showPanel can later pass it to
                    // scheduleLocalReset for unbinding.
                    getLocalAnchor()?.mode = uid
                    getWorker()?.bindRemoteView(remoteView, uid)
                } else if (pkMode == 1) {
                    setPkUserHidden(uid, false)
                }
            }
        }
    }

    /**
     * Looks up the four tiles by their fixed ids and compares uid with each tile's tag, which
     * holds the rid set in buildPkSurfaceViews. Only the first matching tile changes. Hiding sets
     * alpha to 0 and not visibility, so the tile keeps its slot while the placeholder in the same
     * cell shows. Showing also rebinds the video when offlineFlag says an earlier drop unbound it.
     */
    private fun setPkUserHidden(uid: Int, isHidden: Boolean) {
        val user1 = pkContainer?.findViewById<SurfaceView?>(R.id.pkUser1)
        val user2 = pkContainer?.findViewById<SurfaceView?>(R.id.pkUser2)
        val user3 = pkContainer?.findViewById<SurfaceView?>(R.id.pkUser3)
        val user4 = pkContainer?.findViewById<SurfaceView?>(R.id.pkUser4)
        
        val ph1 = pkContainer?.findViewById<View?>(R.id.pkPlaceholder1)
        val ph2 = pkContainer?.findViewById<View?>(R.id.pkPlaceholder2)
        val ph3 = pkContainer?.findViewById<View?>(R.id.pkPlaceholder3)
        val ph4 = pkContainer?.findViewById<View?>(R.id.pkPlaceholder4)

        
        if (user1?.tag == uid) {
            user1?.alpha = if (isHidden) 0f else 1f
            ph1?.visibility = if (isHidden) View.VISIBLE else View.GONE
            if (!isHidden && offlineFlag) {
                getWorker()?.bindRemoteView(user1, uid)
            }
        } else if (user2?.tag == uid) {
            user2?.alpha = if (isHidden) 0f else 1f
            ph2?.visibility = if (isHidden) View.VISIBLE else View.GONE
            if (!isHidden && offlineFlag) {
                getWorker()?.bindRemoteView(user2, uid)
            }
        } else if (user3?.tag == uid) {
            user3?.alpha = if (isHidden) 0f else 1f
            ph3?.visibility = if (isHidden) View.VISIBLE else View.GONE
            if (!isHidden && offlineFlag) {
                getWorker()?.bindRemoteView(user3, uid)
            }
        } else if (user4?.tag == uid) {
            user4?.alpha = if (isHidden) 0f else 1f
            ph4?.visibility = if (isHidden) View.VISIBLE else View.GONE
            if (!isHidden && offlineFlag) {
                getWorker()?.bindRemoteView(user4, uid)
            }
        }
    }

    /**
     * 800x600 at 30 fps, with bitrate argument 0, fixed portrait orientation and mirroring on.
     * bindView calls this after binding the local view.
     */
    private fun setVideoEncoderConfig() {
        val configuration = VideoEncoderConfiguration(
            VideoEncoderConfiguration.VideoDimensions(800, 600),
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30, 0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT,
            MIRROR_MODE_TYPE.MIRROR_MODE_ENABLED
        )
        getWorker()?.configureEncoder(1, configuration, showLocalPreview, streamUid)
    }

    // 创建并绑定美颜Fragment
    @SuppressLint("ClickableViewAccessibility")
    override fun bindFragment(fragment: Fragment?, boardView : View, containerId: Int, tag: String?) {
        LogUtil.logWarnWithTag(TAG, "showEffect")
        hostFragment = fragment
        this.boardView = boardView
        // 初始化美颜参数和回调
        if (effectFragment == null){
            effectFragment = createEffectFragment()
        }
        // 设置弹窗点击外部关闭
        boardView.visibility = View.VISIBLE
        boardView.setOnTouchListener { _, _ ->
            hideEffectFragment(effectFragment)
            true
        }
        showFragment(fragment, effectFragment, containerId, tag)
    }

    /**
     * 弹出美颜面板
     */
    private fun showFragment(
        fragment: Fragment?,
        pushFragment: Fragment?,
        containerId: Int,
        tag: String?
    ) {
        val fm = fragment?.childFragmentManager
        val transaction = fm?.beginTransaction()
        transaction?.setCustomAnimations(R.anim.board_enter, R.anim.board_exit)
        if (fm?.findFragmentByTag(tag) == null) {
            pushFragment?.let {
                runCatching {
                    transaction?.add(containerId, it, tag)?.show(it)?.commitNow()
                }
            }
        } else {
            pushFragment?.let {
                runCatching {
                    transaction?.show(it)?.commitNow()
                }
            }
        }
    }
    /**
     * The fragment is hidden only if it is still added to hostFragment's manager, but the board is
     * hidden in every case.
     */
    private fun hideEffectFragment(fragment: Fragment?) {
        fragment?.let {
            // 仅在Fragment已添加时隐藏
            if (it.isAdded) {
                hostFragment?.childFragmentManager?.let { fm ->
                    val transaction = fm.beginTransaction()
                    // 隐藏动画
                    transaction.setCustomAnimations(R.anim.board_enter, R.anim.board_exit)
                    transaction.hide(it)
                        ?.commitNow()
                }
            }
        }

        // 关闭遮罩弹窗
        boardView?.visibility = View.GONE
    }

    /**
     * Returns the existing instance if there is one. A new panel shares beautyOptions, and each
     * callback posts to localView, so nothing is applied while localView is null. Progress ids 1
     * to 4 set lightening, smoothness, redness and sharpness; any other id leaves the options
     * unchanged but still re-sends them.
     */
    private fun createEffectFragment(): BasicEffectFragment {
        // 已有实例直接返回
        effectFragment?.let { return it }

        // 创建美颜Fragment
        return BasicEffectFragment(beautyOptions).apply {
            setCallback(object : BasicEffectFragment.EffectCallback {
                override fun onLevelChanged(progressId: Int, level: Float) {
                    localView?.post {
                        when (progressId) {
                            1 -> this@AgoraLivePushManager.beautyOptions.lighteningLevel = level
                            2 -> this@AgoraLivePushManager.beautyOptions.smoothnessLevel = level
                            3 -> this@AgoraLivePushManager.beautyOptions.rednessLevel = level
                            4 -> this@AgoraLivePushManager.beautyOptions.sharpnessLevel = level
                        }
                        // 应用设置优化美颜效果
                        getWorker()?.rtcEngine?.setBeautyEffectOptions(true, beautyOptions)
                    }
                }

                // Stores the selected index as the lightening contrast level and re-sends the
                // options.
                override fun onContrastChanged(index: Int) {
                    localView?.post {
                        this@AgoraLivePushManager.beautyOptions.lighteningContrastLevel = index
                        getWorker()?.rtcEngine?.setBeautyEffectOptions(true, beautyOptions)
                    }
                }

                // Sends the same options with the enable flag set to isActive, so the current
                // levels are kept while the effect is switched on or off.
                override fun setCompareActive(isActive: Boolean) {
                    localView?.post {
                        getWorker()?.rtcEngine?.setBeautyEffectOptions(isActive, beautyOptions)
                    }
                }
            })
        }
    }

    /**
     * Only hides the stub; nothing is inflated from it.
     */
    override fun inflateView(activity: Activity, rootview: View, viewStub: ViewStub) {
        viewStub.visibility = View.GONE
    }

    /**
     * Leaves mic mode. In pkMode 1 every anchor is unbound; otherwise only the uid stored in mode
     * is unbound, and without a session no reset runs and connectingMic stays as it was. If a
     * relay is active, every non-local anchor is unmuted and the relay is stopped.
     */
    override fun showPanel() {
        LogUtil.logWarnWithTag(TAG, "stopChannelMediaRelay")
        if (pkMode == 1) {
            scheduleLocalReset(0)
        } else {
            getLocalAnchor()?.let {
                scheduleLocalReset(it.mode)
            }
        }
        if (mediaRelaying) {
            for (pk in pkAnchors) {
                if (!(getLocalAnchor() != null && pk.rid == getLocalAnchor()?.state)) {
                    getWorker()?.setRemoteMuted(pk.rid, false)
                }
            }
            getRtcEngine()?.stopChannelMediaRelay()
            // Cleared here at once; onChannelMediaRelayStateChanged also clears it when the engine
            // reports state 3.
            mediaRelaying = false
        }
    }

     /**
      * Does nothing before attachActivity has built the panel.
      */
     override fun hidePanel() {
        mediaHelper?.let {
            it.showLiveConsole(getRtcEngine(), getRelayController())
        }
    }

    /**
     * Clears mode and connectingMic right away, so isPkRunning reflects the change before the
     * posted work runs. On the main thread the row is rebuilt with only localView at full weight.
     * Then tempRid 0 unbinds every anchor's rid and any other value unbinds that single uid.
     */
    private fun scheduleLocalReset(tempRid: Int) {
        getLocalAnchor()?.let {
            it.mode = -1
        }
        connectingMic = false
        mainHandler.post {
            micStateCallback?.invoke(false)
            containerLayout?.removeAllViews()

            // localView may still sit in the PK grid, and it has to be detached before addView or
            // the add throws.
            if (localView?.parent != null) {
                (localView?.parent as ViewGroup).removeView(localView)
            }

            containerLayout?.addView(
                localView,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0f
                )
            )

            if (tempRid == 0) {
                for (pk in pkAnchors) {
                    getWorker()?.bindRemoteView(null, pk.rid)
                }
            } else {
                getWorker()?.bindRemoteView(null, tempRid)
            }
        }
    }

    override fun setVisible(isVisible: Boolean) {
        getWorker()?.setPreviewVisible(isVisible)
    }

    /**
     * Empties the grid and the view map, resets mode in PK modes, leaves the channel and stops
     * preview, then runs showPanel for the mic and relay teardown. The joined flag is not reset
     * here.
     */
    override fun startPlayback() {
        pkContainer?.removeAllViews()
        surfaceViewMap?.let {
            it.clear()
        }

        getLocalAnchor()?.let{
            if (pkMode != 0) {
                it.mode = -1
            }
        }
        getRtcEngine()?.leaveChannel()
        getRtcEngine()?.stopPreview()
        showPanel()
    }

    /**
     * Empty, so the onStart call to this method has no effect.
     */
    override fun pausePush() {

    }

    override fun resumePush() {

    }

     override fun reset() {
        mediaHelper?.pauseAndResetButton()
    }

    /**
     * Mutes or unmutes the publishing of local audio only.
     */
    override fun setMute(mute: Boolean) {
        getWorker()?.rtcEngine?.muteLocalAudioStream(mute)
    }

    /**
     * Maps the uid to an rid through the current anchor list and mutes by rid; uids not in the
     * list are ignored.
     */
    override fun setMicMuted(uid: Int, isMuted: Boolean) {
        LogUtil.logWarnWithTag(TAG, "muteRemoteVideoByUid uid-->$uid  mute-->$isMuted")
        for(pk in pkAnchors) {
            if (pk.uid == uid) {
                getWorker()?.setRemoteMuted(pk.rid, isMuted)
            }
        }
    }

    /**
     * Builds the local preview inside container. localView is created once and reused, the
     * container and any previous row are emptied, and the row is detached before being re-added
     * full size. The row holds localView only when showLocalPreview is true. Preview then starts,
     * localView is bound under the session state, and the encoder config is applied.
     */
    override fun bindView(container: FrameLayout, c: Context) {
        LogUtil.logWarnWithTag(TAG, "startPreview")
        context = c
        if (localView == null) {
            localView = context?.let { SurfaceView(it) }
        }
        if (container.childCount > 0) {
            container.removeAllViews()
        }
        if (localView?.parent != null) {
            (localView?.parent as ViewGroup).removeView(localView)
        }
        if (containerLayout == null) {
            containerLayout = LinearLayout(context)
            containerLayout?.let { cl ->
                cl.orientation = LinearLayout.HORIZONTAL
            }
        } else {
            // Parsed as (childCount ?: 0) > 0, because elvis binds more tightly than the
            // comparison.
            if (containerLayout?.childCount ?: 0 > 0) {
                containerLayout?.removeAllViews()
            }
            if (containerLayout?.parent != null) {
                (containerLayout?.parent as ViewGroup).removeView(containerLayout)
            }
        }
        if (showLocalPreview) {
            containerLayout?.addView(
                localView,
                containerLayout?.childCount ?: 0,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0f
                )
            )
        }
        container.addView(
            containerLayout,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        getRtcEngine()?.startPreview()
       getLocalAnchor()?.let { ls->
            val state = ls.state
            // Tagging with the state lets rid-based lookups in the grid code treat localView like
            // any other tile.
            localView?.tag = state
            getWorker()?.bindLocalView(localView, state)
        }
        setVideoEncoderConfig()
    }

    /**
     * True while a relay is active or mic mode is on; either flag is enough.
     */
    override fun isPkRunning(): Boolean {
        return mediaRelaying || connectingMic
    }

    /**
     * Enables a fresh default BeautyOptions without touching the shared beautyOptions, so the
     * panel's stored levels return on its next change. Like the panel callbacks, it does nothing
     * while localView is null.
     */
    override fun stopPlayback() {
        LogUtil.logWarnWithTag(TAG, "onEffectInitialized")
        // 在主线程应用默认美颜设置
        localView?.post {
            getWorker()?.rtcEngine?.setBeautyEffectOptions(true, BeautyOptions())
        }
    }
    override fun onStart() {
        resumePush()
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun setPushUrl(pushUrl: String) {
    }

    /**
     * Switches the camera and toggles mirroring, then re-sends the encoder config after 500 ms.
     * For example, the first call turns mirrorEnabled from true to false and sends 640x480 with
     * MIRROR_MODE_AUTO. The delayed post is dropped if onDestroy runs first.
     */
    override fun stopPublish() {
        LogUtil.logWarnWithTag(TAG, "switchCamera")
        mirrorEnabled = !mirrorEnabled
        getRtcEngine()?.switchCamera()
        mainHandler.postDelayed({
            val mirror = if (mirrorEnabled) MIRROR_MODE_TYPE.MIRROR_MODE_ENABLED else MIRROR_MODE_TYPE.MIRROR_MODE_AUTO
            val configuration = VideoEncoderConfiguration(
                VD_640x480,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30, 0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT,
                mirror
            )
            getWorker()?.setVideoEncoderConfiguration(configuration)
        }, 500)
    }

    /**
     * Frees in this order: music panel, listener registration, worker, and then the engine through
     * a main-thread post. The worker field keeps its value until onDestroy, and if onDestroy runs
     * before the post executes, its removeCallbacksAndMessages drops the destroy.
     */
    override fun release() {
        mediaHelper?.release()
        mediaHelper = null
        getRelayController()?.removeListener(this)
        getWorker()?.release()
        mainHandler.post {
            RtcEngine.destroy()
        }
    }

    /**
     * The mode, count and list are always stored, but the rest runs only when mic mode is off, so
     * repeat calls while connected only update the data. connectingMic turns true and the callback
     * fires even when the channel is not joined and no relay starts.
     */
    override fun updateMembers(
        pkMode: Int,
        channelInfos: MutableList<PkAnchorModel>,
        hasCenterUid: Boolean
    ) {
        this.pkMode = pkMode
        pkUserCount = channelInfos.size
        pkAnchors = channelInfos
        LogUtil.logWarnWithTag(TAG, "startChannelMediaRelay isConnectingMic-${connectingMic}")
        if (!connectingMic) {
            if (pkMode == 1) {
                buildPkSurfaceViews(hasCenterUid)
            }
            LogUtil.logWarnWithTag(
                TAG,
                "startPkChatMode mediaRelaying-${mediaRelaying}  joined-${getWorker()?.isJoined()}"
            )
            if (getWorker()?.isJoined() == true) {
                if (channelInfos.isNotEmpty()) {
                    if (!mediaRelaying) {
                        // A relay is needed when a non-local anchor has os other than "0" and "",
                        // and a null os also qualifies. For example, with local state 100 and
                        // anchors (rid 100, os "1"), (rid 200, os "2") and (rid 300, os "0"), only
                        // "200" becomes a destination.
                        val needRelay = channelInfos.any { info ->
                            if (!(getLocalAnchor() != null && info.rid == getLocalAnchor()?.state)) {
                                info.os != "0" && info.os != ""
                            } else {
                                false
                            }
                        }
                        if (needRelay) {
                            relayConfig = ChannelMediaRelayConfiguration()
                            val srcChannelName = getLocalAnchor()?.let {
                                ChannelMediaInfo(it.state.toString(), null, 0)
                            }
                            relayConfig?.setSrcChannelInfo(srcChannelName)
                            for (pk in channelInfos) {
                                if (!(getLocalAnchor() != null && pk.rid == getLocalAnchor()?.state)) {
                                    if (pk.os != "0" && pk.os != "") {
                                        LogUtil.logWarnWithTag(
                                            TAG,
                                            "startPkChatMode userId-${pk.rid}  os-${pk.os}"
                                        )

                                        val destInfo = ChannelMediaInfo(pk.rid.toString(), null, 0)
                                        relayConfig?.setDestChannelInfo(pk.rid.toString(), destInfo)
                                    }
                                }
                            }
                            // The engine reports the result through
                            // onChannelMediaRelayStateChanged, which sets mediaRelaying.
                            getRtcEngine()?.startChannelMediaRelay(relayConfig)
                        }
                    }
                }
            }
            connectingMic = true
            micStateCallback?.invoke(true)
        }
    }

    /**
     * Rebuilds the grid from scratch. The ConstraintLayout is created once with a fixed id, then
     * emptied and detached, and placed alone in an emptied or newly created row. Guidelines are
     * added next, then each anchor's tile and placeholder. An exception is only logged, which can
     * leave a partly built grid.
     */
    private fun createPkLayout(hasCenterUid: Boolean) {
        try {
            if (pkContainer == null) {
                pkContainer = context?.let { ConstraintLayout(it) }
                pkContainer?.id = R.id.pkUserContainer
            }
        // Remove all views from the container
            pkContainer?.removeAllViews()

        // Remove pkUserContainer if it's still attached elsewhere
            if (pkContainer?.parent != null) {
                (pkContainer?.parent as ViewGroup).removeView(pkContainer)
            }

            containerLayout?.let {
                it.removeAllViews()
            } ?: run {
                containerLayout = LinearLayout(context)
                containerLayout?.let { cl ->
                    cl.orientation = LinearLayout.HORIZONTAL
                }
            }
            containerLayout?.addView(
                pkContainer,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            )

            // Guideline percents by count: 4 with center uid uses vertical 0.625 and horizontal
            // 0.333; 4 without uses 0.5 and 0.5; 3 uses 0.625 and 0.5. Other counts get only
            // dividerHLine2 below.
            when (pkUserCount) {
                4 -> {
                    if (hasCenterUid) {
                        pkContainer?.addView(createGuideline(R.id.dividerVLine, LinearLayout.VERTICAL, 0.625f))
                        pkContainer?.addView(createGuideline(R.id.dividerHLine, LinearLayout.HORIZONTAL, 0.333f))
                    } else {
                        pkContainer?.addView(createGuideline(R.id.dividerVLine, LinearLayout.VERTICAL, 0.5f))
                        pkContainer?.addView(createGuideline(R.id.dividerHLine, LinearLayout.HORIZONTAL, 0.5f))
                    }
                }
                3 -> {
                    pkContainer?.addView(createGuideline(R.id.dividerVLine, LinearLayout.VERTICAL, 0.625f))
                    pkContainer?.addView(createGuideline(R.id.dividerHLine, LinearLayout.HORIZONTAL, 0.5f))
                }
            }

            // Add second horizontal guideline (0.666)
            pkContainer?.addView(createGuideline(R.id.dividerHLine2, LinearLayout.HORIZONTAL, 0.666f))

            for ((index, value) in pkAnchors.withIndex()) {
                val rid = value.rid
                // Map keys are rids, so the uid fallback matches only when an anchor's uid equals
                // some rid in the map.
                val viewList = surfaceViewMap?.get(rid)
                    ?: surfaceViewMap?.get(value.uid)

                var renderView: View? = null
                var placeholderView: View? = null
                // Both entries are needed. Otherwise nothing is attached for that anchor, but the
                // bind below still runs with a null view.
                if (viewList != null && viewList.size > 1) {
                    renderView = viewList[0]
                    placeholderView = viewList[1]
                    if (renderView?.parent != null) {
                        (renderView.parent as ViewGroup).removeView(renderView)
                    }
                }

                // Size 0 on both axes makes the tile fill its constraint cell, while the
                // wrap-content placeholder under the same constraints sits centred in that cell.
                val renderParams = createUserParams(index, hasCenterUid, 0, 0)
                val maxParams = createUserParams(
                index, hasCenterUid, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,)

                // List position decides the tile ids, so only the first four anchors get ids that
                // setPkUserHidden and relayoutPkViews can find.
                when (index) {
                    0 -> {
                        renderView?.id = R.id.pkUser1
                        placeholderView?.id = R.id.pkPlaceholder1
                    }
                    1 -> {
                        renderView?.id = R.id.pkUser2
                        placeholderView?.id = R.id.pkPlaceholder2
                    }
                    2 -> {
                        renderView?.id = R.id.pkUser3
                        placeholderView?.id = R.id.pkPlaceholder3
                    }
                    3 -> {
                        renderView?.id = R.id.pkUser4
                        placeholderView?.id = R.id.pkPlaceholder4
                    }
                }

                if (renderView != null) {
                    pkContainer?.addView(renderView, renderParams)
                }
                if (placeholderView != null) {
                    pkContainer?.addView(placeholderView, maxParams)
                    placeholderView.visibility = View.GONE
                }
                // Every tile is bound again below, so no earlier drop still needs a rebind.
                offlineFlag = false
                // The anchor whose rid equals the session state is the local one and gets
                // localView; all others get remote video.
                if (getLocalAnchor() != null && rid == getLocalAnchor()?.state) {
                    getWorker()?.bindLocalView(localView, rid)
                } else {
                    getWorker()?.bindRemoteView(renderView, rid)
                }
            }
        } catch (e: Exception) {
            LogUtil.logWarnWithTag(TAG, "combineSurfaceView error-->${e.message}")
        }
    }

    /**
     * Updates an existing grid after the anchor list changes, and returns early if no grid exists.
     * Guideline percents are changed through a ConstraintSet, a hung-up anchor's tile is removed,
     * and each remaining anchor gets constraints for its new list index. Errors are logged and
     * swallowed.
     */
    private fun relayoutPkViews(hasCenterUid: Boolean) {
        try {
            val container = pkContainer ?: return
            val user1 = container.findViewById<SurfaceView?>(R.id.pkUser1)
            val user2 = container.findViewById<SurfaceView?>(R.id.pkUser2)
            val user3 = container.findViewById<SurfaceView?>(R.id.pkUser3)
            val user4 = container.findViewById<SurfaceView?>(R.id.pkUser4)

            val ph1 = container.findViewById<View?>(R.id.pkPlaceholder1)
            val ph2 = container.findViewById<View?>(R.id.pkPlaceholder2)
            val ph3 = container.findViewById<View?>(R.id.pkPlaceholder3)
            val ph4 = container.findViewById<View?>(R.id.pkPlaceholder4)



            val constraintSet = ConstraintSet()
            constraintSet.clone(pkContainer)

            // Guideline positions based on user count
            if (pkUserCount == 4) {
                if (hasCenterUid) {
                    constraintSet.setGuidelinePercent(R.id.dividerVLine, 0.625f)
                    constraintSet.setGuidelinePercent(R.id.dividerHLine, 0.333f)
                    constraintSet.setGuidelinePercent(R.id.dividerHLine2, 0.666f)
                } else {
                    constraintSet.setGuidelinePercent(R.id.dividerVLine, 0.5f)
                    constraintSet.setGuidelinePercent(R.id.dividerHLine, 0.5f)
                    constraintSet.setGuidelinePercent(R.id.dividerHLine2, 0.5f)
                }
            } else {
                constraintSet.setGuidelinePercent(R.id.dividerVLine, 0.625f)
                constraintSet.setGuidelinePercent(R.id.dividerHLine, 0.5f)
                constraintSet.setGuidelinePercent(R.id.dividerHLine2, 0.5f)
            }
            constraintSet.applyTo(pkContainer)
            // Only the entry keyed cancelRid can match, so at most one tile and its placeholder
            // are removed before the map entry goes.
            if (hangUp) {
                for (viewEntry in surfaceViewMap?.entries.orEmpty()) {
                    if (user1?.tag == viewEntry.key && viewEntry.key == cancelRid) {
                        pkContainer?.removeView(user1)
                        pkContainer?.removeView(ph1)
                    } else if (user2?.tag == viewEntry.key && viewEntry.key == cancelRid) {
                        pkContainer?.removeView(user2)
                        pkContainer?.removeView(ph2)
                    } else if (user3?.tag == viewEntry.key && viewEntry.key == cancelRid) {
                        pkContainer?.removeView(user3)
                        pkContainer?.removeView(ph3)
                    } else if (user4?.tag == viewEntry.key && viewEntry.key == cancelRid) {
                        pkContainer?.removeView(user4)
                        pkContainer?.removeView(ph4)
                    }
                }
                surfaceViewMap?.remove(cancelRid)
            }
            // Tiles keep their ids but take the cell for their new index. For example, hanging up
            // B from [A, B, C] leaves [A, C], and C's pkUser3 tile gets the index-1 cell. For an
            // anchor whose os starts with "0", a tile tagged with its uid also matches.
            for ((index, value) in pkAnchors.withIndex()) {
                val param =  createUserParams( index, hasCenterUid, 0, 0)

                if (user1?.tag == value.rid || (value.os?.startsWith("0") == true && user1?.tag == value.uid)) {
                    user1?.layoutParams = param
                } else if (user2?.tag == value.rid || (value.os?.startsWith("0") == true && user2?.tag == value.uid)) {
                    user2?.layoutParams = param
                } else if (user3?.tag == value.rid || (value.os?.startsWith("0") == true && user3?.tag == value.uid)) {
                    user3?.layoutParams = param
                } else if (user4?.tag == value.rid || (value.os?.startsWith("0") == true && user4?.tag == value.uid)) {
                    user4?.layoutParams = param
                }
            }
        } catch (e: Exception) {
            LogUtil.logWarnWithTag(TAG, "updateSurfaceView error-->${e.message}")
        }
    }

    /**
     * The LinearLayout VERTICAL and HORIZONTAL constants that callers pass have the same values as
     * ConstraintLayout's guideline orientations, so they can be used as they are.
     */
    private fun createGuideline(id: Int, direction: Int, percent: Float): Guideline {
        val guideline = Guideline(context)
        guideline.id = id
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        params.orientation = direction
        params.guidePercent = percent
        guideline.layoutParams = params
        return guideline
    }

    /**
     * Returns the cell for a list position. With 3 anchors or a center uid, index 0 is the
     * full-height left column left of dividerVLine. Index 1 is top-right, above dividerHLine.
     * Index 2 lies below dividerHLine on the right for 3, and between dividerHLine and
     * dividerHLine2 with a center uid. Index 3 lies below dividerHLine2 with a center uid, and
     * below dividerHLine otherwise.
     */
    private fun createUserParams(
        index: Int,
        hasCenterUid: Boolean,
        width: Int,
        height: Int,
    ): ConstraintLayout.LayoutParams {
        val params = ConstraintLayout.LayoutParams(width, height)
        when (index) {
            0 -> {
                if (pkUserCount == 3 || hasCenterUid) {
                    params.leftToLeft = ConstraintSet.PARENT_ID
                    params.topToTop = ConstraintSet.PARENT_ID
                    params.bottomToBottom = ConstraintSet.PARENT_ID
                    params.rightToLeft = R.id.dividerVLine
                } else {
                    params.leftToLeft = ConstraintSet.PARENT_ID
                    params.topToTop = ConstraintSet.PARENT_ID
                    params.bottomToTop = R.id.dividerHLine
                    params.rightToLeft = R.id.dividerVLine
                }
            }

            1 -> {
                if (pkUserCount == 3 || hasCenterUid) {
                    params.rightToRight = ConstraintSet.PARENT_ID
                    params.topToTop = ConstraintSet.PARENT_ID
                    params.bottomToTop = R.id.dividerHLine
                    params.leftToRight = R.id.dividerVLine
                } else {
                    params.rightToRight = ConstraintSet.PARENT_ID
                    params.topToTop = ConstraintSet.PARENT_ID
                    params.bottomToTop = R.id.dividerHLine
                    params.leftToRight = R.id.dividerVLine
                }
            }

            2 -> {
                if (pkUserCount == 3) {
                    params.rightToRight = ConstraintSet.PARENT_ID
                    params.bottomToBottom = ConstraintSet.PARENT_ID
                    params.leftToRight = R.id.dividerVLine
                    params.topToBottom = R.id.dividerHLine
                } else {
                    // In the 4-anchor case without a center uid, the grid is 2x2 and index 2 is
                    // the bottom-left cell.
                    if (hasCenterUid) {
                        params.rightToRight = ConstraintSet.PARENT_ID
                        params.bottomToTop = R.id.dividerHLine2
                        params.leftToRight = R.id.dividerVLine
                        params.topToBottom = R.id.dividerHLine
                    } else {
                        params.leftToLeft = ConstraintSet.PARENT_ID
                        params.bottomToBottom = ConstraintSet.PARENT_ID
                        params.rightToLeft = R.id.dividerVLine
                        params.topToBottom = R.id.dividerHLine
                    }
                }
            }

            3 -> {
                if (hasCenterUid) {
                    params.rightToRight = ConstraintSet.PARENT_ID
                    params.bottomToBottom = ConstraintSet.PARENT_ID
                    params.topToBottom = R.id.dividerHLine2
                    params.leftToRight = R.id.dividerVLine
                } else {
                    params.rightToRight = ConstraintSet.PARENT_ID
                    params.bottomToBottom = ConstraintSet.PARENT_ID
                    params.topToBottom = R.id.dividerHLine
                    params.leftToRight = R.id.dividerVLine
                }
            }
        }
        return params
    }

    /**
     * The rid of the cancelled uid is looked up in the previous list before it is replaced,
     * because the new list may no longer contain that anchor. If no anchor matches, cancelRid
     * keeps its earlier value. pkMode and the relay are not touched here.
     */
    override fun updateAnchorList(
        anchors: MutableList<PkAnchorModel>,
        hasCenterUid: Boolean,
        hangUp: Boolean,
        cancelUid: Int
    ) {
        pkUserCount = anchors.size
        if (hangUp) {
            for (info in pkAnchors) {
                if (info.uid == cancelUid) {
                    cancelRid = info.rid
                }
            }
        }
        pkAnchors = anchors
        this.hangUp = hangUp
        LogUtil.logWarnWithTag(TAG, "updatePkData${anchors}")
        LogUtil.logWarnWithTag(TAG, "hasCenterUid--$hasCenterUid")
        LogUtil.logWarnWithTag(TAG, "isHangUp--$hangUp")
        LogUtil.logWarnWithTag(TAG, "cancelUid--$cancelUid")
        LogUtil.logWarnWithTag(TAG, "mCancelRid--$cancelRid")
        relayoutPkViews(hasCenterUid)
    }

    /**
     * Marks the join as done both locally and in the worker, then reports the uid. isAttached
     * reads this joined flag, while updateMembers checks the worker's flag.
     */
    override fun onTokenPrivilegeWillExpire(channel: String?, uid: Int, elapsed: Int) {
        super.onTokenPrivilegeWillExpire(channel, uid, elapsed)
        LogUtil.logWarnWithTag(
            TAG,
            "onJoinChannelSuccess channel-->$channel uid-->$uid  elapsed-->$elapsed"
        )
        joined = true
        getWorker()?.setJoined(joined)

        joinCallback?.invoke(uid)
    }

    /**
     * State 1 sets mediaRelaying, state 3 clears it, and any other state leaves it as it was.
     */
    override fun onChannelMediaRelayStateChanged(state: Int, code: Int) {
        LogUtil.logWarnWithTag(TAG, "state--$state code--$code")
        when (state) {
            1 -> {
                mediaRelaying = true
            }
            3 -> {
                mediaRelaying = false
            }
        }
    }

    /**
     * An empty list returns early and leaves the previous grid in place. Otherwise the map is
     * emptied and one placeholder and one render view are made per anchor. The local anchor reuses
     * localView after detaching it, and the others get new overlay SurfaceViews. For a duplicate
     * rid the first entry is kept, then the grid is built.
     */
    fun buildPkSurfaceViews(hasCenterUid: Boolean) {
        if (pkAnchors.isEmpty()) {
            return
        }
        var renderView: View
        if (surfaceViewMap == null) {
            surfaceViewMap = mutableMapOf()
        }
        surfaceViewMap?.let { it.clear() }
        for (pk in pkAnchors) {
            val placeholder: ImageView? = context?.let { ImageView(it) }
            placeholder?.setImageResource(R.drawable.ic_disconnect_push)
            placeholder?.tag = pk.rid
            if (getLocalAnchor() != null && pk.rid == getLocalAnchor()?.state) {
                if (localView?.parent != null) {
                    (localView?.parent as ViewGroup).removeView(localView)
                }
                localView?.let { lv ->
                    if (surfaceViewMap?.containsKey(pk.rid) == false) {
                        lv.tag = pk.rid
                        surfaceViewMap?.put(pk.rid, listOf<View?>(lv, placeholder))
                    }
                }
            } else {
                renderView = SurfaceView(context)
                renderView.setZOrderMediaOverlay(true)
                if (surfaceViewMap?.containsKey(pk.rid) == false) {
                    renderView.tag = pk.rid
                    surfaceViewMap?.put(pk.rid, listOf<View?>(renderView, placeholder))
                }
            }
        }
        LogUtil.logWarnWithTag(TAG, "setUserListData surfaceViewMap size-->${surfaceViewMap?.size}")
        createPkLayout(hasCenterUid)
    }

    /**
     * Drops the view references, empties and detaches the row, clears the mic, relay and hang-up
     * state, and cancels pending main-thread posts. The worker reference is set to null without
     * being released, which is the job of release.
     */
    override fun onDestroy() {
        localView = null
        remoteView = null
        containerLayout?.let {
            if (it.childCount > 0) it.removeAllViews()
            if (it.parent != null) (it.parent as ViewGroup).removeView(it)
        }
        containerLayout = null

        worker = null
        joined = false
        mediaRelaying = false
        connectingMic = false
        hangUp = false
        cancelRid = 0
        effectFragment = null
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * True only after onTokenPrivilegeWillExpire has run and before onDestroy.
     */
    override fun isAttached(): Boolean {
        return joined
    }

    /**
     * Passes each uid and level reported by the engine straight to the callback given to
     * setEngineConfig.
     */
    override fun onRemoteAudioStats(uid: Int, level: Int) {
        super.onRemoteAudioStats(uid, level)
        userSizeCallback?.invoke(uid, level)
    }

}
