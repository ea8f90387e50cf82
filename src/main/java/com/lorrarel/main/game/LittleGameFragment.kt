/*
 * Runs a mini-game screen inside a live room: a game view in a container, a voice link to the
 * anchor through agoraPushManager, a chat list that folds open and shut under a one-line rotating
 * preview, a follow button and a gift panel. onViewCreated sets things up in a fixed order: it
 * reads roomInfo from the arguments, builds the views, requests the game and builds the gift
 * manager, then wires the listeners and registers gameChatHandler with the app config. Messages
 * with what 80000 are parsed by the handler as chat JSON, and each one updates the chat, gift
 * state or mute, or closes the page. finishGame is the single exit path, and onDestroy releases
 * the voice link, the gift manager, the animator and any pending handler messages.
 */
package com.lorrarel.main.game

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.collection.LruCache
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.activity.SendLiveLogActivity
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.BaseRoomInfo
import com.lorrarel.main.bean.BeanUtils
import com.lorrarel.main.bean.ChatMessage
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.EmoticonParser
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.MbLiveGiftClickManager
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.gift.GiftBitmapCache
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.common.util.manager.PermissionRequester
import com.lorrarel.main.fragment.BaseFragment
import com.lorrarel.main.view.ScalableImageSpan
import com.lorrarel.main.view.UnreadCircleImageFrameView
import com.lorrarel.main.view.WrapContentFocusLinearLayoutManager
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dialog.LiveCommonStealthDialog
import com.lorrarel.main.view.dpToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundConstraintLayout
import com.lorrarel.main.view.shape.RoundTextView
import com.lorrarel.main.view.truncateWithEllipsis
import com.opensource.svgaplayer.SVGAImageView
import com.therouter.TheRouter
import callback.BackPressHandler
import constants.DialogConfig
import events.EventBus
import giftconfig.GameGiftConfig
import game.GameSession
import com.permissionx.guolindev.PermissionX
import plugin.LivePkController
import session.AppContext
import java.lang.ref.SoftReference
import com.blankj.utilcode.util.SizeUtils

class LittleGameFragment : BaseFragment(), BackPressHandler {
    /**
     * Game session that owns gameViewLiveData and the game lifecycle; it is paused and resumed
     * with the fragment, and it is released both in finishGame and in onDestroy.
     */
    private val gameViewModel = GameSession()

    private var mGestureDetector: GestureDetector? = null
    /**
     * Holds a strong reference to this fragment and turns a single tap into a click on
     * toggleChatList; mGestureDetector wraps it once initListener runs.
     */
    private val mGestureListener = SpacingGestureListener(this)

    /**
     * Kept as a field so that onDestroy can cancel a height animation that is still running; each
     * toggle replaces it with a new animator.
     */
    private var animHeight: ObjectAnimator? = null

    private var roomInfo: BaseRoomInfo? = null

    private var agoraPushManager: LivePkController? = null

    private var roomId: String? = null

    /**
     * Created together with the fragment so that initView can post HIDE_MIC_TIPS to it; it is set
     * to null in onDestroy after its queue is cleared.
     */
    private var gameChatHandler: LittleGameChatMsgHandler? = LittleGameChatMsgHandler(this)

    /**
     * Stays null until initView creates it with room for 100 entries; getCacheSpan treats a null
     * cache as "decode every time, store nothing".
     */
    private var littleGiftIconCache: LruCache<Int, SoftReference<ScalableImageSpan>>? = null

    /**
     * Built at most once, in initData, because of the elvis guard there; the handler checks it for
     * null before any gift message touches it.
     */
    private var mbLiveGiftManager: MbLiveGiftClickManager? = null

    /**
     * Created in initView; the handler appends parsed messages to it and checkHitCount rewrites
     * its last rows in place.
     */
    private var gameChatAdapter: GameChatAdapter? = null

    override fun createFragmentView(inflater: LayoutInflater): View {
        val inflate: View = inflater.inflate(com.lorrarel.main.R.layout.fragment_little_small_game_battle, null, false)
        return inflate
    }

    /**
     * Returning true from onSingleTapUp marks the tap as handled, so a tap on the chat list or the
     * bottom bar works like pressing the toggle button.
     */
    class SpacingGestureListener(var fragment: LittleGameFragment) : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            fragment.requireView().findViewById<ImageView>(com.lorrarel.main.R.id.toggleChatList)?.performClick()
            return true
        }
    }

    /**
     * Tears down in an order that matters: the extra handler is unregistered first, so no new chat
     * messages are routed here while the managers below are being released.
     */
    override fun onDestroy() {
        super.onDestroy()
        NineShowApplication.getInstance().appConfig?.setExtraHandler(null)
        activity?.also {
            gameViewModel.gameViewLiveData.removeObservers(it)
        }
        gameViewModel.release()

        littleGiftIconCache?.evictAll()

        // The whole voice link shutdown runs only when a manager exists, which means RECORD_AUDIO
        // was granted at some point; the field is cleared so that no later callback reaches a
        // released object.
        agoraPushManager?.also {
            it.stopPublish()
            it.release()
            it.onDestroy()
            agoraPushManager = null
        }

        mbLiveGiftManager?.also {
            it.releaseResources()
            mbLiveGiftManager = null
        }

        animHeight?.cancel()

        // Passing null removes every pending message, including a queued HIDE_MIC_TIPS or
        // CLOSE_PAGE, so neither one fires on a destroyed view.
        gameChatHandler?.also {
            it.removeCallbacksAndMessages(null)
            gameChatHandler = null
        }
    }

    /**
     * The game session and the voice link pause together with the fragment; the link is also
     * paused and resumed through setUserVisibleHint when used in a pager.
     */
    override fun onPause() {
        super.onPause()
        gameViewModel.pause()
        agoraPushManager?.onPause()
    }

    override fun onResume() {
        super.onResume()
        gameViewModel.resume()
        agoraPushManager?.onResume()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Moves backIv down by the status bar height so that it is not drawn under the status bar.
        context?.also { context ->
            requireView().findViewById<ImageView>(com.lorrarel.main.R.id.backIv).also { iv ->
                (iv.layoutParams as ConstraintLayout.LayoutParams).also { lp ->
                    lp.topMargin = AppContext.getStatusBarHeight(context)
                }
            }
        }

        // Order is required: initView and initData read roomInfo, which analysisParams fills in,
        // and initListener registers the handler only after the views it touches exist.
        analysisParams()
        initView()
        initData()
        initListener()
    }

    /**
     * Mirrors onPause and onResume for the voice link only; the game session is not touched here.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            agoraPushManager?.onResume()
        } else {
            agoraPushManager?.onPause()
        }
    }

    private fun analysisParams() {
        // After this call roomId is never null: if rid is missing, the elvis branch stores the
        // string form of null, so the roomId check in initAgoraPushManager still passes.
        roomInfo = arguments?.getSerializable("roomInfo") as BaseRoomInfo?
        roomId = roomInfo?.rid?.toString() ?: null.toString()
    }

    /**
     * Builds the screen from roomInfo. Mic state is shown by micStatusIv.isSelected, where true
     * means muted or no permission, and later steps read that flag to decide whether micSvga
     * shows.
     */
    private fun initView() {
        // 权限判断
        activity?.run {
            // The voice link starts only if RECORD_AUDIO is already granted; otherwise it starts
            // later, through requestAudioPermission, after the user grants it.
            if (PermissionX.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
                initAgoraPushManager()
            }
            requireView().findViewById<ImageView>(com.lorrarel.main.R.id.micStatusIv)?.also {
                it.isSelected = !PermissionX.isGranted(this, Manifest.permission.RECORD_AUDIO)
            }
        }

        // Chooses the icon from the isSelected flag set just above, so the mute icon shows when
        // permission is missing.
        requireView().findViewById<ImageView>(com.lorrarel.main.R.id.micStatusIv)?.also {
            it.setImageResource(if (it.isSelected) com.lorrarel.main.R.drawable.ic_photo_little_game_voice_mute else com.lorrarel.main.R.drawable.myfamily_ic_little_game_voice_normal)
        }

        // micSvga is visible only while the mic is not muted; the volume callback in
        // initAgoraPushManager changes this later.
        requireView().findViewById<SVGAImageView>(com.lorrarel.main.R.id.micSvga).also {
            LittleGameManager.INSTANCE.startMicSvg(it)
            if (it != null) {
                setVisibleOrGoneNullable(it, requireView().findViewById<ImageView>(com.lorrarel.main.R.id.micStatusIv)?.isSelected == false)
            }
        }

        roomInfo?.apply {
            // Shows the anchor nickname through truncateWithEllipsis with limit 4, and shows the
            // follow button only while isfollow is false.
            requireView().findViewById<TextView>(com.lorrarel.main.R.id.anchorNameTv)?.text = truncateWithEllipsis(nickname, 4)
            requireView().findViewById<RoundTextView>(com.lorrarel.main.R.id.attentionTv)?.also {
                setVisibleOrGoneNullable(it, !isfollow)
            }

            // Sizing waits for a post so that container.height has been measured; if thirdGm or
            // its height is missing, the posted block returns and the layout stays as it is.
            requireView().findViewById<FrameLayout>(com.lorrarel.main.R.id.gameContainer)?.also { container ->
                container.post {
                    requireView().findViewById<FrameLayout>(com.lorrarel.main.R.id.gameContainer)?.also { container ->
                        val sizeWidth = AppContext.shortSide
                        // Scales the short screen side by the container-to-game height ratio.
                        // Example: container height 1600, game height 1920, shortSide 1080 gives
                        // 900, which is less than 1080, so the width becomes 900. A zero game
                        // height gives Infinity or NaN, the test below fails, and the width is
                        // left unchanged.
                        val sizeHeight = (1.0 * container.height / (thirdGm?.height ?: return@post)) * 1.0 * sizeWidth
                        if (sizeHeight < AppContext.shortSide) {
                            container.layoutParams.width = sizeHeight.toInt()
                        }
                    }
                }
            }

            thirdGm?.apply {
                userInfo?.apply {
                    requireView().findViewById<TextView>(com.lorrarel.main.R.id.userNameTv)?.text = truncateWithEllipsis(name, 4)
                    ImageLoader.loadImage(getContext(), head, requireView().findViewById<UnreadCircleImageFrameView>(com.lorrarel.main.R.id.userHeadIv))
                }
            }
        }

        // init chat list
        requireView().findViewById<RecyclerView>(com.lorrarel.main.R.id.chatList)?.also { chatList ->
            chatList.layoutManager = WrapContentFocusLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
            // Change duration 0 stops the fade animation that notifyItemChanged would otherwise
            // run when checkHitCount replaces a combo row in place.
            gameChatAdapter = GameChatAdapter().also {
                chatList.adapter = it
                chatList.itemAnimator?.setChangeDuration(0)
            }

        }

        // createAnimation must run before the assignments below, because it fills the two
        // AnimationSet fields that those assignments read.
        requireView().findViewById<TextSwitcher>(com.lorrarel.main.R.id.textSwitcher)?.also { ts ->
            createAnimation()
            // The factory builds each TextView the switcher swaps between: 13sp, single line, cut
            // off with an ellipsis at the end, and 8dp of padding on every side.
            ts.setFactory {
                TextView(getContext()).also {
                    it.setTextSize(13f)
                    it.setTextColor(Color.parseColor("#4DFFFFFF"))
                    it.setEllipsize(TextUtils.TruncateAt.END)
                    it.setSingleLine(true)
                    val dip2px = dpToPx(getContext(), 8f)
                    it.setPadding(dip2px, dip2px, dip2px, dip2px)
                }
            }

            ts.inAnimation = inAnimationSet
            ts.outAnimation = outAnimationSet

            // The same default prompt is used when roomInfo is null, when thirdGm is null, or when
            // chatDesc is null; otherwise chatDesc is shown.
            roomInfo?.also {
                it.thirdGm?.also {
                    if (null != it.chatDesc) {
                        ts.setText(it.chatDesc)
                    } else {
                        ts.setText("陪主播一起聊聊天吧~")
                    }
                } ?: apply {
                    ts.setText("陪主播一起聊聊天吧~")
                }
            } ?: apply {
                ts.setText("陪主播一起聊聊天吧~")
            }
        }

        // Hides micTips after 3000 ms through the handler; the message is dropped if onDestroy
        // clears the queue first.
        gameChatHandler?.sendEmptyMessageDelayed(HIDE_MIC_TIPS, 3000)

        // The cache is created here, before initListener registers the handler, so the first gift
        // message that reaches analysisData already finds it.
        littleGiftIconCache = LruCache<Int, SoftReference<ScalableImageSpan>>(100)

        // A confirm dialog guards the log upload; only confirm opens SendLiveLogActivity, and
        // cancel does nothing.
        requireView().findViewById<ImageView>(com.lorrarel.main.R.id.iv_feedback).setOnClickListener {
            CommonUtil.showDialogByType(context, "是否上传连麦信息日志？", DialogConfig.TYPE_CONFIRM, object : CommonUtils.ConfirmCallback {
                override fun confirm(callbackStr: String) {
                    // 上传直播间日志
                    SendLiveLogActivity.startActivity(context, 0)
                }

                override fun cancle() {

                }

            })
        }
    }

    private var outAnimationSet: AnimationSet? = null
    private var inAnimationSet: AnimationSet? = null
    /**
     * Builds matching enter and exit effects for the text switcher, each 200 ms long, with a 30dp
     * offset converted to pixels once for both.
     */
    private fun createAnimation() {
        val dip2px = dpToPx(getContext(), 30f)
        this.inAnimationSet = AnimationSet(true)
        this.outAnimationSet = AnimationSet(true)
        val alphaAnimation1 = AlphaAnimation(0.0f, 1.0f)
        val alphaAnimation2 = AlphaAnimation(1.0f, 0.0f)
        inAnimationSet?.addAnimation(alphaAnimation1)
        // Incoming text fades in while it slides up from 30dp below its place to its resting
        // position.
        inAnimationSet?.addAnimation(TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, dip2px.toFloat(), Animation.ABSOLUTE, 0f))
        inAnimationSet?.setDuration(200)
        outAnimationSet?.addAnimation(alphaAnimation2)
        // Outgoing text fades out while it moves from its place to 30dp above, so the old line
        // appears to be pushed upward by the new one.
        outAnimationSet?.addAnimation(TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -dip2px.toFloat()))
        outAnimationSet?.setDuration(200)
    }

    //初始化连麦
    internal fun initAgoraPushManager() {
        // init agoraPushManager
        if (agoraPushManager == null) {
            // The implementation comes from TheRouter. The null check above makes this body run
            // once, even though initView and the permission grant callback can both call this
            // method.
            agoraPushManager = TheRouter.get(LivePkController::class.java)
            agoraPushManager?.init(getContext())

            roomId?.also {
                // The first callback ignores its code; the second resets the member list to empty
                // whenever it fires; the third receives uid and volume and drives micSvga.
                agoraPushManager?.setEngineConfig(it, false, 300, { code ->
                }, { uid ->  agoraPushManager?.updateMembers(0, ArrayList(), false) }, { uid: Int, volume: Int ->
                    AppContext.currentUser?.let {
                        // The volume callback can arrive off the main thread, so the view change
                        // is posted with runOnUiThread. Example: volume 9 hides micSvga, volume 10
                        // with the mic unmuted shows it, and any volume hides it while muted.
                        if (uid == 0) {
                            if (activity != null) {
                                activity!!.runOnUiThread {
                                    requireView().findViewById<SVGAImageView>(com.lorrarel.main.R.id.micSvga)?.also { view ->
                                        var showMicSvg = volume >= 10 && requireView().findViewById<ImageView>(com.lorrarel.main.R.id.micStatusIv)?.isSelected == false
                                        setVisibleOrGoneNullable(view, showMicSvg)
                                    }
                                }
                            }
                        }
                    }
                })
            }

            activity?.also { act ->
                agoraPushManager?.run {
                    // Binds the anchor video to anchorVideoContainer and then starts publishing as
                    // the current user, with the uid narrowed to Int; nothing is published if
                    // there is no current user.
                    bindView(requireView().findViewById<FrameLayout>(com.lorrarel.main.R.id.anchorVideoContainer), act)
                }
                AppContext.currentUser?.also {
                    agoraPushManager?.startPublish("", act, false, it.getUid().toInt())
                }
            }
        }
    }

    /**
     * Returns a ScalableImageSpan for a drawable resource. The cache maps drawable id to a
     * SoftReference, so the span may be reclaimed under memory pressure; a cleared or missing
     * entry is decoded again and stored again.
     */
    private fun getCacheSpan(cacheImageSpan: LruCache<Int, SoftReference<ScalableImageSpan>>?, drawableId: Int,  limitImageSize: Boolean): ScalableImageSpan? {
        var imageSpan: ScalableImageSpan? = null

        val reference = cacheImageSpan?.get(drawableId)

        if (reference != null) {
            imageSpan = reference.get()
        }

        // A null span here covers two cases: the cache has no entry, or the GC has cleared the
        // soft reference. Either way a new bitmap is decoded and replaces the old entry.
        if (imageSpan == null) {
            var drawable = BitmapFactory.decodeResource(resources, drawableId)
            imageSpan = ScalableImageSpan(context, drawable, limitImageSize)
            cacheImageSpan?.put(drawableId, SoftReference<ScalableImageSpan>(imageSpan))
        }

        return imageSpan
    }

    /**
     * Connects the game session to the UI, asks for the game and sets up gifting; the gift manager
     * block runs once.
     */
    private fun initData() {
        activity?.let {
            // A null game view closes the screen and sends the exit request; a non-null view is
            // handled by the callback passed to initPlayerView below.
            gameViewModel.gameViewLiveData.observe(it, Observer { view ->
                view?.also {
                } ?: apply {
                    finishGame(true)
                }
            })
        }

        // Each game view delivered replaces whatever is in gameContainer. Any exception while
        // attaching is only logged, so a failed attach leaves the container empty.
        LittleGameManager.INSTANCE.initPlayerView(activity, gameViewModel, { gameView: View? ->
            LogUtil.logWarnWithTag(TAG, "gameView-->" + gameView)
            try {
                val container: FrameLayout? = requireView().findViewById<FrameLayout>(com.lorrarel.main.R.id.gameContainer)
                container?.removeAllViews()

                gameView?.let {
                    // A View can have only one parent, and addView throws if it is still attached
                    // elsewhere, so it is detached from its current parent first.
                    val parent: ViewParent? = gameView.getParent()
                    parent?.also {
                        LogUtil.logWarnWithTag(TAG, "parent-->" + parent)
                        (parent as ViewGroup).removeView(gameView)
                    }
                    // The two -1 values are MATCH_PARENT for width and height, so the game fills
                    // the container that initView sized.
                    requireView().findViewById<FrameLayout>(com.lorrarel.main.R.id.gameContainer)?.addView(gameView, -1, -1)
                }
            } catch (e: Exception) {
               LogUtil.logWarnWithTag(TAG, "e-->" + e)
            }
        })

        // The game is requested only when thirdGm exists; the rid falls back to the literal
        // "null".
        roomInfo?.also { info ->
            info.thirdGm?.also {
                gameViewModel.requestGame(activity, roomInfo?.rid?.toString() ?: "null", roomInfo?.thirdGm?.gmId!!)
            }
        }

        // Runs only while mbLiveGiftManager is null. The gift target is the anchor, built from
        // artistuid and nickname, and it is null when roomInfo is null.
        mbLiveGiftManager ?: apply {
            initGiftManager()
            val target = roomInfo?.run {
                UserBase(artistuid.toLong(), nickname)
            }
            mbLiveGiftManager?.setCurrentTarget(target)
            mbLiveGiftManager?.initGiftPanelOnce()
            mbLiveGiftManager?.loadGiftsIfEmpty()
        }
    }

    private fun initGiftManager() {
        var roomInfo = BeanUtils.beanCopy(this.roomInfo, RoomInfo())
        // The manager gets a RoomInfo copy filled from roomInfo by BeanUtils.beanCopy, the root
        // layout to host the panel, and GameGiftConfig; auto select is turned off.
        mbLiveGiftManager = MbLiveGiftClickManager(activity, requireView().findViewById<ConstraintLayout>(com.lorrarel.main.R.id.rootLayout), roomInfo, GameGiftConfig())
        mbLiveGiftManager?.setAutoSelect(false)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        mGestureDetector = GestureDetector(context, mGestureListener)
        // Returns what the detector reports, so the RecyclerView still scrolls when the gesture is
        // not a single tap.
        val onTouchListener: View.OnTouchListener = locals@ View.OnTouchListener { _, event ->
            mGestureDetector?.onTouchEvent(event) == true
        }

        gameChatHandler?.also {
            try {
                // Any Throwable from the registration is swallowed; in that case no chat messages
                // reach this screen.
                NineShowApplication.getInstance().appConfig?.setExtraHandler(it)
            } catch (e: Throwable) {
            }
        }

        requireView().findViewById<View>(com.lorrarel.main.R.id.touchView)?.setOnClickListener { v ->
            requireView().findViewById<ImageView>(com.lorrarel.main.R.id.toggleChatList)?.performClick()
        }

        requireView().findViewById<ImageView>(com.lorrarel.main.R.id.backIv)?.setOnClickListener { v ->
            showBackDialog()
        }

        // Follow button: a fast double click is dropped, then a RoomInfo copy and the current
        // token are passed to doUnAttTask.
        requireView().findViewById<RoundTextView>(com.lorrarel.main.R.id.attentionTv)?.setOnClickListener { v ->
        // 防重复点击
            if (CommonUtils2.isFastDoubleClick()) {
                return@setOnClickListener
            }
            var roomInfo = BeanUtils.beanCopy(this.roomInfo, RoomInfo())
            doUnAttTask(roomInfo, AppContext.currentUser?.getToken())
        }

        // Mic button. The fast double click guard runs first; if permission is missing,
        // requestAudioPermission shows its dialog and returns true, and the click stops there.
        requireView().findViewById<ImageView>(com.lorrarel.main.R.id.micStatusIv)?.setOnClickListener { v ->
            // 防重复点击
            if (CommonUtils2.isFastDoubleClick()) {
                return@setOnClickListener
            }

            // 权限判断
            if (requestAudioPermission()) {
                // Leaves the mute state unchanged; the grant callback in requestAudioPermission
                // unmutes directly instead.
                return@setOnClickListener
            }

            requireView().findViewById<ImageView>(com.lorrarel.main.R.id.micStatusIv)?.also {
                requireView().findViewById<ImageView>(com.lorrarel.main.R.id.micStatusIv)?.also { micIv ->
                    micIv.isSelected = !micIv.isSelected
                    it.setImageResource(if (micIv.isSelected) com.lorrarel.main.R.drawable.ic_photo_little_game_voice_mute else com.lorrarel.main.R.drawable.myfamily_ic_little_game_voice_normal)

                    requireView().findViewById<SVGAImageView>(com.lorrarel.main.R.id.micSvga)?.also { view ->
                        setVisibleOrGoneNullable(view, !micIv.isSelected)
                    }
                    // isSelected true means muted, so the voice link mute follows the icon state;
                    // the matching toast tells the user the new state.
                    agoraPushManager?.setMute(micIv.isSelected)
                    if (micIv.isSelected) {
                        ToastUtil.toast("麦克风已关闭")
                    } else {
                        ToastUtil.toast("麦克风已开启")
                    }
                }
            }
        }

        // bottomLayout passes every touch to the detector and always returns true, so its touches
        // never reach views beneath it.
        requireView().findViewById<RoundConstraintLayout>(com.lorrarel.main.R.id.bottomLayout)?.also { bottomLayout ->
          bottomLayout.setOnTouchListener { _, event: MotionEvent? ->
              val gestureDetector = mGestureDetector
              gestureDetector?.onTouchEvent(event)
              true
          }
        }

        // chatList uses the listener that returns the detector result, unlike bottomLayout, which
        // consumes every touch.
        requireView().findViewById<RecyclerView>(com.lorrarel.main.R.id.chatList)?.setOnTouchListener(onTouchListener)

        requireView().findViewById<ImageView>(com.lorrarel.main.R.id.toggleChatList)?.also {
            it.setOnClickListener { v ->
                if (!CommonUtils2.isFastDoubleClick()) {
                    // The selected flag records the expanded state: selected means expanded, and
                    // toggleChatListAnim gets the new value.
                    it.isSelected = !it.isSelected
                    toggleChatListAnim(it.isSelected)
                }
            }
        }

        // The gift panel opens only if the click is not a fast double click.
        requireView().findViewById<ImageView>(com.lorrarel.main.R.id.giftIv)?.also {
            it.setOnClickListener { v ->
                if (!CommonUtils2.isFastDoubleClick()) {
                    showGift()
                }
            }
        }
    }

    /**
     * Animates bottomLayout between the collapsed height 60 and the expanded 200 (both through
     * SizeUtils.dp2px) in 200 ms, writing each value into layoutParams. Visibility swaps only when the
     * animation ends: expanded shows chatList and touchView, and collapsed shows giftIv and
     * defaultChatContentTv.
     */
    private fun toggleChatListAnim(expand: Boolean) {
        // Each call makes a new animator from the fixed start height to the fixed end height, so a
        // toggle during a running animation begins again from the fixed start.
        if (expand) {
            animHeight = ObjectAnimator.ofInt(
                    requireView().findViewById<RoundConstraintLayout>(com.lorrarel.main.R.id.bottomLayout),
                    "height",
                    SizeUtils.dp2px(60f),
                    SizeUtils.dp2px(200f)
            )
        } else {
            animHeight = ObjectAnimator.ofInt(
                    requireView().findViewById<RoundConstraintLayout>(com.lorrarel.main.R.id.bottomLayout),
                    "height",
                    SizeUtils.dp2px(200f),
                    SizeUtils.dp2px(60f)
            )
        }

        // Each frame writes the animated Int into the layout params and asks for a new layout;
        // without requestLayout the height change would not be drawn.
        animHeight?.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
            requireView().findViewById<RoundConstraintLayout>(com.lorrarel.main.R.id.bottomLayout)?.also {
                it.layoutParams?.also { lg ->
                    lg.height = animation.animatedValue as Int
                }
            }
            requireView().findViewById<ConstraintLayout>(com.lorrarel.main.R.id.bottomLayout)?.requestLayout()
        })

        animHeight?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // Visibility changes here, after the last frame, so the list is not shown inside a bar
            // that is still short. Example: expand=true shows touchView and chatList, hides giftIv
            // and defaultChatContentTv, and sets the down arrow icon.
            override fun onAnimationEnd(animation: Animator) {
                requireView().findViewById<View>(com.lorrarel.main.R.id.touchView)?.also {
                    setVisibleOrGoneNullable(it, expand)
                }
                requireView().findViewById<ImageView>(com.lorrarel.main.R.id.giftIv)?.also {
                    setVisibleOrGoneNullable(it, !expand)
                }
                requireView().findViewById<RoundConstraintLayout>(com.lorrarel.main.R.id.defaultChatContentTv)?.also {
                    setVisibleOrGoneNullable(it, !expand)
                }
                requireView().findViewById<RecyclerView>(com.lorrarel.main.R.id.chatList)?.also {
                    setVisibleOrGoneNullable(it, expand)
                }
                // Rebinds every row once the list becomes visible, so each row's text is parsed
                // again through analysisData.
                gameChatAdapter?.notifyDataSetChanged()
                requireView().findViewById<ImageView>(com.lorrarel.main.R.id.toggleChatList)?.also {
                    it.setImageResource(if (expand) com.lorrarel.main.R.drawable.zengsong_ic_little_game_chat_down else com.lorrarel.main.R.drawable.blind_ic_little_game_chat_up)
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        animHeight?.interpolator = LinearInterpolator()
        animHeight?.duration = 200
        animHeight?.start()
    }

    /**
     * Does nothing until initData has built the gift manager. Before opening, it gives the manager
     * a new RoomInfo copy, so any follow change made through doUnAttTask is seen.
     */
    private fun showGift() {
        if (null != mbLiveGiftManager) {
            if (roomInfo != null) {
                val roomInfo = BeanUtils.beanCopy(this.roomInfo, RoomInfo())
                mbLiveGiftManager?.updateRoomInfo(roomInfo)
            }
            mbLiveGiftManager?.showGiftPanel()
        }
    }

    /**
     * 解析聊天内容
     * @param item
     * @param textView
     * @return
     */
    private fun analysisData(item: ChatMessage?, textView: View?): CharSequence? {
        // Builds the display text for a chat message, or returns null when there is nothing to
        // show. A null result makes the handler skip the message.
        var spannable: CharSequence? = null
        // Changes the message in place: stealth card 1 replaces the nickname, so every later
        // rebind of this row also shows the substituted name.
        item?.also { i ->
            if (i.getStealthCard() == 1) {
                i.setNickname("神秘人")
            }
        }
        val span: SpannableStringBuilder = SpannableStringBuilder()
        var user: String? = null
        var message = false
        // The message id picks the layout; ids not listed here leave span empty and user null, so
        // null is returned.
        when(item?.getMsgId()) {
            1001 -> {
                val userInfo = AppContext.currentUser
                // An entry message from the current user adds nothing, so it returns null and is
                // not listed. Entry messages from others show the nickname followed by the welcome
                // text.
                if (userInfo == null || userInfo.getUid() != item!!.getUid()) {
                    val welcomeMsg = filterEnterRoomWelcomeMsg(item!!)
                    user = welcomeMsg.nickname
                    span.append("$user ${welcomeMsg.getWelcome()}")
                    message = true
                }
            }
            // Gift-type ids. The content uses the first string resource when the recipient is the
            // anchor, and otherwise the second, which also names the recipient.
            1021, 8, 11, 23, 1008, 1010 -> {
                var msgAttr = "${item!!.getGiftCount()}个${item.getGiftName()}"
                var content = roomInfo?.run {
                    if (TextUtils.equals(artistuid.toString(), item.getDstuid().toString()) ) {
                        getString(com.lorrarel.main.R.string.mb_live_chat_gift_1, msgAttr)
                    } else {
                        getString(com.lorrarel.main.R.string.mb_live_chat_gift_2, item.getDstusername(), msgAttr)
                    }
                } ?: getString(com.lorrarel.main.R.string.mb_live_chat_gift_2, item.getDstusername(), msgAttr)
                user = item.nickname
                span.append("$user $content").append("  ")

                // The icon span covers the last character, which is the second of the two trailing
                // spaces. Example: the text plus two spaces has length 15, so start is 15, end is
                // 14, and the icon replaces index 14.
                var start = span.length
                var end = start - 1
                // Id 8 gets its bitmap from GiftBitmapCache by gift id; ids 11, 23, 1008 and 1010
                // get fixed drawables through getCacheSpan; id 1021 gets no icon.
                when(item.getMsgId()) {
                    8 -> {
                        span.setSpan(activity?.let { GiftBitmapCache.getInstance().getGiftBitmap(it, item.getGid().toString()) }, end, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    11 -> {
                        span.setSpan(getCacheSpan(littleGiftIconCache, com.lorrarel.main.R.drawable.ns_activity_live_chat_sendheart, false), end, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    23 -> {
                        span.setSpan(getCacheSpan(littleGiftIconCache, com.lorrarel.main.R.drawable.ns_live_chat_big_sendsofa, false), end, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    1008, 1010 -> {
                        span.setSpan(getCacheSpan(littleGiftIconCache, com.lorrarel.main.R.drawable.pic_gift_flower_sumup_chat, false), end, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }
                // Adds the combo suffix only after the icon span is set, so the icon position
                // stays fixed. Example: hit_count 3 appends " ×3连击", and hit_count 1 appends
                // nothing.
                span.append(if (item.getHit_count() > 1) " ×" + item.getHit_count() + "连击" else "")
                message = true
            }
            // Plain chat. A message with an emoji id shows a placeholder line and keeps message
            // false; otherwise it shows nickname and content, and message becomes true.
            3 -> {
                user = item!!.nickname
                var content = item.getContent()
                if (item.getEmojis() != null && item.getEmojis().id != null) {
                    span.append("${user}发送了一个表情(游戏结束后可查看)")
                } else {
                    span.append("${user}：${content}")
                    message = true
                }
            }
        }

        // 对接解析
        if (!TextUtils.isEmpty(span) && span.isNotEmpty() && user != null) {
            // Passes the nickname length, the message flag and the target view to EmoticonParser,
            // which produces the final styled text.
            spannable = EmoticonParser.getInstance().parseHighlighted(span, user!!.length, message, textView)
        }
        return spannable
    }

    /**
     * 过滤聊天中进入房间的提示信息
     * @param msg
     * @return
     */
    private fun filterEnterRoomWelcomeMsg(msg: ChatMessage): ChatMessage {
        // Sets the welcome text in a fixed order of precedence. A non-empty enter message wins,
        // then card types 1, 2 or 4, then the two enterfrom values, and only an empty welcome
        // falls back to wealth level.
        if (!TextUtils.isEmpty(msg.getEnterMsg())) {
            msg.setWelcome(msg.getEnterMsg())
        } else if(msg.getCard_type() == 1 || msg.getCard_type() == 2 || msg.getCard_type() == 4) {
            // Card types 1, 2 and 4 all use the same string as the last enterfrom match and the
            // low wealth case.
            msg.setWelcome(AppContext.appContext.getString(com.lorrarel.main.R.string.chat_enter_room_new_poor))
        } else if(TextUtils.equals(msg.getEnterfrom(), "邂逅")) {
            msg.setWelcome(AppContext.appContext.getString(com.lorrarel.main.R.string.chat_enter_room_rich))
        } else if(TextUtils.equals(msg.getEnterfrom(), "鱼塘")) {
            msg.setWelcome(AppContext.appContext.getString(com.lorrarel.main.R.string.chat_enter_room_new_poor))
        } else if(TextUtils.isEmpty(msg.getWelcome())){
            // Uses strict greater-than. Example: level 25 gives the rich_more string, level 15
            // gives rich, and level 10 or lower gives poor. Once the welcome is set, later calls
            // skip this block, so rebinding the row gives the same text.
            if (msg.getWealthlevel() > 20) {
                msg.setWelcome(AppContext.appContext.getString(com.lorrarel.main.R.string.chat_enter_room_new_rich_more))
            } else if (msg.getWealthlevel() > 10) {
                msg.setWelcome(AppContext.appContext.getString(com.lorrarel.main.R.string.chat_enter_room_new_rich))
            } else {
                msg.setWelcome(AppContext.appContext.getString(com.lorrarel.main.R.string.chat_enter_room_new_poor))
            }
        }
        return msg
    }

    //取消关注
    private fun doUnAttTask(roomInfo: RoomInfo?, token: String?) {
        // Sends the attention request with false as its third argument; the callback result code
        // decides what happens to the UI.
        ApiRequestManager.getInstance().requestAttention(roomInfo, token, false, object : ManagerCallbacks.IntStringResultCallback {
            override fun getData(type: Int, data: String?) {
                // Returns when the fragment is detached or the activity is finishing, before any
                // requireView call can throw.
                if (activity == null) {
                    return
                }
                activity?.also {
                    if (it.isFinishing) {
                        return
                    }
                }

                when(type) {
                    200 -> {
                        // Changes the RoomInfo copy passed in, not this.roomInfo. Room types 8 and
                        // 10 store follow on their voice mic info; all other types set isfollow.
                        roomInfo?.also {
                            when(it.roomType) {
                                8 -> {
                                    it.getVoiceMicInfo().setIsFollow(1)
                                }
                                10 -> {
                                    it.getVoiceMicInfo().setIsFollow(1)
                                }
                                else -> {
                                    it.isfollow = true
                                }
                            }
                        }

                        // Visibility is read from the copy's isfollow, so for room types 8 and 10
                        // the button keeps the state set before the request.
                        requireView().findViewById<RoundTextView>(com.lorrarel.main.R.id.attentionTv)?.also {
                            setVisibleOrGoneNullable(it, roomInfo?.isfollow == false)
                        }

                        // The success event is posted twice: first with no bundle, then with a
                        // bundle that marks a live room source and carries the room id when rid
                        // exists.
                        EventBus.getInstance().post("action_attention_success", 1048581, null)

                        ToastUtil.showToast(getActivity(), "关注成功")
                        val bundle = Bundle()
                        bundle.putBoolean("is_from_live_room", true)
                        roomInfo?.rid?.toString()?.also {
                            bundle.putString("roomId", it)//入参房间号
                        }
                        EventBus.getInstance().post("action_attention_success", 1048581, bundle)
                    }
                    else -> {
                        // Codes 4403, 4404 and 4405 each have their own toast. Any other code
                        // shows the server text, or a generic message with the code when that text
                        // is empty.
                        when(type) {
                            4403 -> ToastUtil.showToast(getActivity(), "不是主播，无法关注！")
                            4404 -> ToastUtil.showToast(getActivity(), "用户在您的黑名单列表，无法关注！")
                            4405 -> ToastUtil.showToast(getActivity(), "您被对方拉黑了，无法关注！")
                            else -> {
                                ToastUtil.showToast(getActivity(), if (TextUtils.isEmpty(data)) "关注失败！ 错误码 = $type" else data)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Shows a notice with the given content; any button press closes it and leaves the game
     * through finishGame(true), which also sends the exit request.
     */
    private fun showTipsDialog(content: String) {
        context?.also {
            val stealthDialog = LiveCommonStealthDialog(it)
            stealthDialog.setButtonClickListener(object: BaseDialog.OnClickCallback {
                override fun onClickType(type: Int) {
                    stealthDialog.dismiss()
                    finishGame(true)
                }

            })
            stealthDialog.show()
            stealthDialog.setCommonStyle6("提示", content, "我知道了")
        }
    }

    /**
     * Returns true when RECORD_AUDIO is missing and an activity exists, so the caller stops; the
     * dialog is shown at that point. Returns false when permission is already held or there is no
     * activity.
     */
    private fun requestAudioPermission(): Boolean {
        var onResume = false
        val fragmentActivity = activity
        if (fragmentActivity != null && !PermissionX.isGranted(fragmentActivity, Manifest.permission.RECORD_AUDIO)) {
            context?.also {
                val dialog = LiveCommonStealthDialog(it)
                dialog.setButtonClickListener(object: BaseDialog.OnClickCallback {
                    override fun onClickType(type: Int) {
                        dialog.dismiss()
                        // Button type 1 starts the system permission request; any other type only
                        // closes the dialog.
                        if (type == 1) {
                            PermissionRequester.getInstance().requestRecordAudio(
                                    this@LittleGameFragment.activity,
                                    object : PermissionRequester.AllGrantedCallback {
                                        override fun allGranted() {
                                            // After a grant, it starts the voice link, which is
                                            // safe to call twice because of its null guard, and
                                            // then forces the mic to the unmuted icon and shows
                                            // micSvga.
                                            initAgoraPushManager()
                                            requireView().findViewById<ImageView>(com.lorrarel.main.R.id.micStatusIv)?.also { micIv ->
                                                micIv.isSelected = false
                                                micIv.setImageResource(if (micIv.isSelected) com.lorrarel.main.R.drawable.ic_photo_little_game_voice_mute else com.lorrarel.main.R.drawable.myfamily_ic_little_game_voice_normal)
                                            }
                                            requireView().findViewById<SVGAImageView>(com.lorrarel.main.R.id.micSvga)?.also { view ->
                                                setVisibleOrGoneNullable(view, requireView().findViewById<ImageView>(com.lorrarel.main.R.id.micStatusIv)?.isSelected == false)
                                            }
                                        }

                                    })
                        }
                        dialog.dismiss()
                    }

                })
                dialog.show()
                dialog.setCommonStyle1(
                        "提示",
                        "与主播连麦需要开启麦克风权限",
                        "取消",
                        "确认开启"
                )
            }
            onResume = true
        }
        return onResume
    }

    /**
     * Runs on the main looper. A SoftReference to the fragment lets it drop messages once the
     * fragment has been collected, detached, or its activity is finishing or destroyed.
     */
    class LittleGameChatMsgHandler(fragment: LittleGameFragment?) : Handler(Looper.getMainLooper()) {
        private var fragmentReference: SoftReference<LittleGameFragment>? = SoftReference<LittleGameFragment>(fragment)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (fragmentReference?.get() == null) {
                return
            }

            val fragment = fragmentReference?.get()
            if (fragment != null && fragment.isAdded) {
                if (fragment.activity == null || fragment.activity?.isFinishing!!) {
                    return
                }
            } else {
                return
            }

            // A null activity counts as destroyed here, because the check compares with false.
            if (fragment.activity?.isDestroyed != false) {
                return
            }

            when(msg.what) {
                // Chat messages carry a JSON string in obj; an empty string is ignored before
                // parsing.
                80000 -> {
                    var message: ChatMessage = ChatMessage()
                    val chatJson = msg.obj as String
                    if ("" == chatJson) {
                        return
                    }
                    message.parseJson(chatJson)
                    LogUtil.logWarnWithTag(TAG, "chat=-->$chatJson")

                    when(message.getMsgId()) {
                        777 -> {
                            // An empty type returns at once. Type "5" closes the page after a
                            // delay, type "7" with subType 3 shows a notice, and type "8" mutes
                            // the voice link when subType is 2, unmuting it otherwise.
                            when(if (TextUtils.isEmpty(message.getType())) return else { message.getType() }) {
                                "5" -> {
                                    fragment.delayFinish()
                                }
                                "7" -> {
                                    when(message.getSubType()) {
                                        3 -> {
                                            var content = message.getContent()
                                            fragment.showTipsDialog(content)
                                        }
                                    }
                                }
                                "8" -> {
                                    fragment.agoraPushManager?.setMute(message.getSubType() == 2)
                                }
                            }
                        }
                        // Gift count updates and the pending refresh flag (id 538) are applied
                        // only once the gift manager exists; otherwise the message is dropped.
                        36 -> {
                            if (fragment.mbLiveGiftManager == null) {
                                return
                            } else {
                                fragment.mbLiveGiftManager?.updateGiftCount(message.getGid(), message.getGiftCount() )
                            }
                        }
                        538 -> {
                            if (fragment.mbLiveGiftManager == null) {
                                return
                            } else {
                                fragment.mbLiveGiftManager?.setPendingRefresh(true)
                            }
                        }
                        // The preview and the list get a message only when analysisData returns
                        // text, and then the list scrolls to its newest row.
                        3 -> {
                            val spannable = fragment.analysisData(message, fragment.requireView().findViewById<TextSwitcher>(com.lorrarel.main.R.id.textSwitcher))
                            spannable?.also {
                                fragment.requireView().findViewById<TextSwitcher>(com.lorrarel.main.R.id.textSwitcher)?.setText(it)
                                fragment.gameChatAdapter?.addData(message)
                                fragment.scrollBefore()
                            }
                        }
                        8, 11, 23, 1008, 1010, 1021 -> {
                            // Ids 11, 23 and 1010 are always added as new rows. Ids 8, 1008 and
                            // 1021 are added directly only at hit_count 1 or lower; higher counts
                            // go to checkHitCount to merge with an earlier row. Example: id 8 with
                            // hit_count 4 is merged.
                            if (message.getMsgId() != 1008 && message.getMsgId() != 8 && message.getMsgId() != 1021 || message.getHit_count() <= 1) {
                                val spannable = fragment.analysisData(message, fragment.requireView().findViewById<TextSwitcher>(com.lorrarel.main.R.id.textSwitcher))
                                spannable?.also {
                                    fragment.requireView().findViewById<TextSwitcher>(com.lorrarel.main.R.id.textSwitcher)?.setText(it)
                                    fragment.gameChatAdapter?.addData(message)
                                }
                            } else {
                                fragment.checkHitCount(message)
                            }
                            // Scrolls even when analysisData returned null and nothing was added.
                            fragment.scrollBefore()
                        }
                        1001 -> {
                            val spannable = fragment.analysisData(message, fragment.requireView().findViewById<TextSwitcher>(com.lorrarel.main.R.id.textSwitcher))
                            spannable?.also {
                                fragment.requireView().findViewById<TextSwitcher>(com.lorrarel.main.R.id.textSwitcher)?.setText(it)
                                fragment.gameChatAdapter?.addData(message)
                                fragment.scrollBefore()
                            }
                        }
                        // Needs a current user, a user list and a gift manager. For the entry
                        // whose uid matches the current user, it copies money and tokencoin into
                        // the current user and refreshes the balance in the gift panel.
                        24 -> {
                            if (AppContext.currentUser == null || message.getUpdateUsers() == null) {
                                return
                            } else {
                                if (fragment.mbLiveGiftManager == null) {
                                    return
                                }
                            }
                            var updateUsers: List<UserBase> = message.getUpdateUsers()
                            updateUsers?.forEach {
                                if (AppContext.currentUser?.getUid() == it.getUid() && fragment.mbLiveGiftManager != null) {
                                    AppContext.currentUser?.setMoney(it.getMoney())
                                    AppContext.currentUser?.setTokencoin(it.getTokencoin())
                                    fragment.mbLiveGiftManager?.refreshMoneyView()
                                }
                            }
                        }
                        else -> {}
                    }
                }
                // Posted three seconds after initView.
                HIDE_MIC_TIPS -> {
                    fragment.requireView().findViewById<ImageView>(com.lorrarel.main.R.id.micTips)?.also {
                        setVisibleOrGoneNullable(it, false)
                    }
                }
                // Posted by delayFinish.
                CLOSE_PAGE -> {
                    fragment.finishGame(false)
                }
            }
        }
    }

    /**
     * Merges a combo gift into one of the last three rows when checkItemDiff matches that row;
     * otherwise it adds a new row. The preview text is changed in place with setCurrentText when
     * merging and animated with setText when adding. With an empty adapter nothing is added.
     */
    private fun checkHitCount(message: ChatMessage) {
        gameChatAdapter?.also { dampingAdapter ->
            if (dampingAdapter.getItemCount() > 0) {
                // Checks the newest row first, then the second newest, then the third, and
                // replaces only the first match. Example: if the newest row is a different gift
                // and the second newest is the same combo, the second newest row is updated.
                if (checkItemDiff(dampingAdapter.getItem(dampingAdapter.getItemCount() - 1), message)) {
                    //如果是最后一条数据则替换
                    dampingAdapter.getData().set(dampingAdapter.getItemCount() - 1, message)
                    dampingAdapter.notifyItemChanged(dampingAdapter.getItemCount() - 1, 10)
                    val spannable = analysisData(message, requireView().findViewById<TextSwitcher>(com.lorrarel.main.R.id.textSwitcher))
                    spannable?.let {
                        requireView().findViewById<TextSwitcher>(com.lorrarel.main.R.id.textSwitcher)?.setCurrentText(it)
                    }
                } else {
                    //如果不是则判断上一条数据
                    if (checkItemDiff(dampingAdapter.getItem(dampingAdapter.getItemCount() - 2), message)) {
                        //如果是倒数第二条数据则替换
                        dampingAdapter.getData().set(dampingAdapter.getItemCount() - 2, message)
                        dampingAdapter.notifyItemChanged(dampingAdapter.getItemCount() - 2, 10)
                        val spannable = analysisData(message, requireView().findViewById<TextSwitcher>(com.lorrarel.main.R.id.textSwitcher))
                        spannable?.also {
                            requireView().findViewById<TextSwitcher>(com.lorrarel.main.R.id.textSwitcher)?.setCurrentText(it)
                        }
                    } else {
                        if (checkItemDiff(dampingAdapter.getItem(dampingAdapter.getItemCount() - 3), message)) {
                            //如果是倒数第三条数据则替换
                            dampingAdapter.getData().set(dampingAdapter.getItemCount() - 3, message)
                            dampingAdapter.notifyItemChanged(dampingAdapter.getItemCount() - 3, 10)
                            val spannable = analysisData(message, requireView().findViewById<TextSwitcher>(com.lorrarel.main.R.id.textSwitcher))
                            spannable?.also {
                                requireView().findViewById<TextSwitcher>(com.lorrarel.main.R.id.textSwitcher)?.setCurrentText(it)
                            }
                        } else {
                            // A new row is added only after all three nearby rows fail to match.
                            dampingAdapter.addData(message)
                            val spannable = analysisData(message, requireView().findViewById<TextSwitcher>(com.lorrarel.main.R.id.textSwitcher))
                            spannable?.also {
                                requireView().findViewById<TextSwitcher>(com.lorrarel.main.R.id.textSwitcher)?.setText(it)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Two messages are the same combo when hit time, sender, gift, recipient and gift count are
     * equal and the new hit count is strictly higher. Example: stored hit 3 and new hit 5 match;
     * the same hit twice does not, so a repeated message adds a new row.
     */
    private fun checkItemDiff(item: ChatMessage?, chatMsg: ChatMessage?): Boolean {
        if (null == item || null == chatMsg) {
            return false;
        }
        return item.getHit_time() == chatMsg.getHit_time() &&
                item.getUid() == chatMsg.getUid() &&
                item.getGid() == chatMsg.getGid() &&
                item.getDstuid() == chatMsg.getDstuid() &&
                item.getHit_count() < chatMsg.getHit_count() &&
                item.getGiftCount() == chatMsg.getGiftCount();
    }

    /**
     * Closing after 5000 ms goes through CLOSE_PAGE, which calls finishGame(false), so no exit
     * request is sent on this path.
     */
    private fun delayFinish() {
        gameChatHandler?.sendEmptyMessageDelayed(CLOSE_PAGE, 5000);
    }

    /**
     * The single exit path. sendRequestExitGame is true for exits started by the user or the game
     * view, and false for the delayed close.
     */
    private fun finishGame(sendRequestExitGame: Boolean) {
        if (sendRequestExitGame) {
            requestExitGame()
        }

        // The game flag is cleared and a finish event with an empty bundle is posted before the
        // game session is released and the activity is finished.
        LittleGameManager.INSTANCE.gameIsShowing = false

        val data = Bundle()
        EventBus.getInstance().post("action_finish_play_little_game", data)

        gameViewModel.release()
        activity?.also {
            it.finish()
        }
    }

    /**
     * Tells the server the player left, sending rid and gmId from roomInfo.
     */
    private fun requestExitGame() {
        var params = NSRequestParams()
        params.put("rid", roomInfo?.rid)
        params.put("gmId", roomInfo?.thirdGm?.gmId)
        // The response is ignored, and the call is registered with KlevelHttpHelper under this
        // class.
        var call = HttpClient.getInstance().getPlain("https://api.app.example/gm/thirdGm/quitGm", params, object: JsonHttpResponseHandler<BaseResultInfo>(){
            override fun onSuccess(status: Int, msg: String?, result: String?, info: BaseResultInfo?) {
            }

            override fun onFailure(statusCode: Int, msg: String?) {

            }

        })
        val instance = KlevelHttpHelper.getInstance()
        instance.addCall(LittleGameFragment::class.java, call)
    }

    /**
     * An inner class so that convert can call analysisData; each bind parses the message again, so
     * rows always show the current fields of the stored ChatMessage.
     */
    inner class GameChatAdapter: BaseQuickAdapter<ChatMessage, BaseViewHolder>(com.lorrarel.main.R.layout.item_prop_little_chat_list_game) {
        public override fun convert(helper: BaseViewHolder?, item: ChatMessage?) {
            helper?.getView<TextView>(com.lorrarel.main.R.id.chatMsgTv)?.also { chatMsgTv ->
                chatMsgTv.setText(analysisData(item, chatMsgTv))
            }
        }
    }

    /**
     * Scrolls to the newest row only when the list exists and the adapter has at least one item,
     * so an empty adapter never asks for position -1.
     */
    private fun scrollBefore() {
        if (requireView().findViewById<RecyclerView>(com.lorrarel.main.R.id.chatList) != null
                && gameChatAdapter != null && gameChatAdapter!!.getItemCount() > 0) {
            requireView().findViewById<RecyclerView>(com.lorrarel.main.R.id.chatList).smoothScrollToPosition(gameChatAdapter?.getItemCount()!! - 1)
        }
    }


    /**
     * Builds the exit confirmation only when a context exists. Button 1 closes the dialog, button
     * 2 leaves through finishGame(true), and any other type does nothing.
     */
    private fun showBackDialog() {
        var liveCommonDialog: LiveCommonStealthDialog? = null
        context?.also { liveCommonDialog = LiveCommonStealthDialog(it) }
        liveCommonDialog?.also {
            it.setButtonClickListener(object: BaseDialog.OnClickCallback {
                override fun onClickType(type: Int) {
                    when(type) {
                        1 -> {
                            it.dismiss()
                        }
                        2 -> {
                            finishGame(true)
                        }
                    }
                }

            })
        }
        liveCommonDialog?.show()
        liveCommonDialog?.setCommonStyle1("提示", "当前正在游戏中，是否退出游戏", "确认退出", "继续游戏", com.lorrarel.main.R.color.color_333333, com.lorrarel.main.R.color.color_ff3030)
    }

    /**
     * Always consumes back, so the only way out is through the confirmation dialog.
     */
    override fun onBackPress(): Boolean {
        showBackDialog()
        return true
    }
    /**
     * HIDE_MIC_TIPS and CLOSE_PAGE are what codes for gameChatHandler; they must not equal 80000,
     * which the handler reads as a chat message.
     */
    companion object {
        const val TAG = "LittleGameFragment"

        /**
         * 隐藏麦克风提示
         */
        const val HIDE_MIC_TIPS = 6

        /**
         * 关闭页面
         */
        const val CLOSE_PAGE = 7
    }
}
