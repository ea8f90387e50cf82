/*
 * Builds the live room's bottom bar from an inflated layout, routes clicks on its buttons to one
 * external callback, and runs a repeating free-gift cycle and combo-send animations. The free-gift
 * cycle runs loadFreeGift, then the server response, then parseFreeGiftResponse, then
 * refreshGiftInfo, then the getFreeGift countdown. When the countdown ends it waits one second and
 * calls loadFreeGift again. freeGiftLoading and freeGiftStopped stop refreshGiftInfo from starting
 * a countdown while one is running or a request is pending. bindRoomInfo sets the lateinit room
 * info and registers the click listeners, so it must run before getRoomInfo and before any click
 * can reach onFooterClick. updateComboState counts quick repeated sends in num and drives scale,
 * rotation and number animations. Those animations are built lazily and dropped in
 * onDetachedFromWindow, together with the countdown subscriptions.
 */
package com.lorrarel.main.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.GameData
import com.lorrarel.main.bean.GiftInfo
import com.lorrarel.main.bean.RoomBottomGiftInfoBean
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.AppInitDownloadResFeedbackHelper
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.MbLiveGiftClickManager
import com.lorrarel.main.common.util.ResFeedbackManager
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.svg.down.GiftScaleVideoDownManager
import com.lorrarel.main.common.util.manager.FeatureSwitch
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment
import com.lorrarel.main.view.dialog.RealRoomBottomClickDialog
import com.lorrarel.main.view.progressbar.CircleProgressBar
import com.lorrarel.main.view.shape.RoundConstraintLayout
import com.lorrarel.main.view.shape.RoundFrameLayout
import com.lorrarel.main.view.shape.RoundTextView
import com.lorrarel.main.extension.StringUtils2
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 底部操作按钮
 */
class MBLiveRoomFooterOperationView @JvmOverloads constructor(
    private val mContext: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Set only by bindRoomInfo or setRoomInfo. Reading it through getRoomInfo before either call
     * throws UninitializedPropertyAccessException, while loadFreeGift checks isInitialized and
     * falls back to room type 0.
     */
    private lateinit var roomInfo: RoomInfo
    /**
     * Base amount added to the combo sum shown in sendSumTv. updateComboState reloads it from
     * roomBottomGiftInfoBean whenever a combo restarts, or sets it to 10 when there is no bean,
     * and refreshGiftInfo passes it into a new bean.
     */
    private var addNum: Int = 10
    private var roomBottomGiftInfoBean: RoomBottomGiftInfoBean? = null
    /**
     * Read only by getDuration. No animation in this class uses it.
     */
    private val duration: Long = 100L
    /**
     * Length in ms of one comboIv rotation. The combo views stay shown until this set ends.
     */
    private val comboDuration: Long = 2000L
    /**
     * Length in ms of the scale pulse played on the send button for the first send of a combo.
     */
    private val clickDuration: Long = 850L
    /**
     * Length in ms of the pop on sendNumTv for each repeated send.
     */
    private val numDuration: Long = 300L
    /**
     * Both shake animators are built on first use and restarted on later calls, until
     * onDetachedFromWindow sets them to null.
     */
    private var quickGameAnimator: ObjectAnimator? = null
    private var giftAnimator: ObjectAnimator? = null

    /**
     * Combo counter. A value of 1 marks the first send of a new combo. updateComboState increments
     * or resets it, and setNum lets callers overwrite it.
     */
    private var num = 1
    /**
     * Receives each click on the child views that bindRoomInfo registers. When it is null, clicks
     * do nothing.
     */
    private var onFooterClick: ((View?) -> Unit)? = null

    private var comboAnimatorSet: AnimatorSet? = null

    private var scaleAnimatorSet: AnimatorSet? = null
    private var numAnimatorSet: AnimatorSet? = null

    /**
     * True while a countdown is emitting. Checked by refreshGiftInfo.
     */
    private var freeGiftLoading = false
    /**
     * True while a free-gift request is in flight. Also read by the doFinally block of the
     * countdown.
     */
    private var freeGiftStopped = false
    /**
     * Seconds in the current countdown. refreshGiftInfo copies giftInfo.remaintime here before
     * getFreeGift reads it, both for the range and for the mapping.
     */
    private var countdownSeconds = 60
    /**
     * Wall-clock ms of the previous updateComboState call. Used for the 3000 ms combo window.
     */
    private var lastClickTime = 0L
    /**
     * Holds the countdown and its one-second follow-up timer. Calling clear disposes both but
     * leaves the container usable for new subscriptions.
     */
    private val disposables = CompositeDisposable()
    /**
     * Last gift parsed by parseFreeGiftResponse. updateComboState overwrites its fields in place.
     */
    private var giftInfo: GiftInfo? = null


    init {
        // Inflates with this view as the root, so every findViewById below searches the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_mb_web_liveroom_footer, this)
    }

    private fun getFreeGift() {
        // This is reset so that the doFinally block of this countdown can schedule the next loadFreeGift.
        freeGiftStopped = false
        // Disposes the subscriptions from an earlier call before the new countdown is added, so
        // only this countdown writes to the progress views.
        disposables.clear()
        disposables.add(
            Observable.intervalRange(0, ((countdownSeconds + 1).toLong()), 0, 1, TimeUnit.SECONDS)
                .map { (countdownSeconds - it) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // freeGiftLoading stays true until the doFinally block clears it. Meanwhile
                    // refreshGiftInfo will not start a second countdown over this one.
                    freeGiftLoading = true
                    findViewById<CircleProgressBar>(R.id.progressView)
                        ?.apply {
                            // it is seconds left, so this sets elapsed seconds. For a 60 s
                            // countdown with 45 left the progress is 15, and it climbs to the max
                            // that refreshGiftInfo set.
                            progress = (countdownSeconds - it).toInt()
                        }
                    // The label counts down, for example 60s, 59s and so on to 0s.
                    findViewById<RoundTextView>(R.id.countFreeTimeTv)?.text = "${it}s"
                }
                .doFinally {
                    // doFinally runs after completion and also after disposal, so the loading flag
                    // drops in both cases.
                    freeGiftLoading = false
                    // This is skipped when loadFreeGift has already set freeGiftStopped, so only
                    // one follow-up request is made. onDetachedFromWindow sets freeGiftStopped
                    // while it clears, so no follow-up outlives the detach.
                    if (!freeGiftStopped) {
                        // The progress ring and label are hidden before the one-second pause that
                        // precedes the next request.
                        findViewById<CircleProgressBar>(R.id.progressView)?.setVisibleOrGone(false)
                        findViewById<RoundTextView>(R.id.countFreeTimeTv)?.setVisibleOrGone(false)
                        // Added to disposables so that a later clear cancels it before it fires.
                        val disposable = Observable.timer(1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                loadFreeGift()
                            }, {
                                it.printStackTrace()
                            })
                        disposables.add(disposable)
                    }

                }
                .subscribe()
        )
    }

    /**
     * Requires a logged-in account. With one, it passes the current gift to body, but while isRead
     * is 0 it first shows RealRoomBottomClickDialog and calls body only from the dialog's
     * callback. When roomBottomGiftInfoBean is null, nothing happens and body is not called.
     */
    fun sendGift(action: String?, body: ((GiftInfo?) -> Unit)? = null) {
        // With no accountManager, the login page opens only when the context is an Activity that
        // is not finishing. The method then returns without calling body in either case.
        if (NineShowApplication.accountManager == null) {
            try {
                if (mContext is Activity && !(mContext as Activity).isFinishing) {
                    CommonUtils.openLoginPage(mContext as Activity, 12)
                }
                return
            } catch (e: Exception) {
            }
        }
        roomBottomGiftInfoBean?.run {
            if (this.isRead == 0) {
                RealRoomBottomClickDialog(mContext, roomBottomGiftInfoBean?.giftInfo,
                    firstClick@{
                        try {
                            // For an mp4 gift whose video is ready, the gift is marked selected.
                            // If FeatureSwitch.isGiftResLoading() is then true, a toast shows and
                            // the callback returns before the report, the isRead change and the
                            // body call, so the dialog appears again on the next sendGift. Any
                            // exception in this check is swallowed and the flow continues.
                            if (AppInitDownloadResFeedbackHelper.isMp4Gift(roomBottomGiftInfoBean?.giftInfo?.gid.toString())) {
                                if (GiftScaleVideoDownManager.getInstance()
                                        .isGiftReady(roomBottomGiftInfoBean?.giftInfo?.gid.toString())
                                ) {
                                    GiftScaleVideoDownManager.getInstance()
                                        .addSelectGift(roomBottomGiftInfoBean?.giftInfo?.gid.toString())
                                    if (FeatureSwitch.isGiftResLoading()) {
                                        ToastUtil.showToast("礼物资源正加载，请稍后")
                                        return@firstClick
                                    } else {
                                        ToastUtil.showContextToast(mContext, "礼物资源加载中")
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }
                        // Reports the first click with the gift's gid, or 0 when there is none.
                        KlevelHttpHelper.getInstance()
                            .reportFirstGiftClick(BaseLiveCommonFragment::class.java, action,
                                roomBottomGiftInfoBean?.giftInfo?.gid ?: 0)
                        // After this, sendGift skips the dialog and calls body directly, until the
                        // bean is replaced.
                        roomBottomGiftInfoBean?.isRead = 1
                        if (body != null) {
                            body(roomBottomGiftInfoBean?.giftInfo)
                        }
                    }).show()
            } else {
                if (body != null) {
                    body(roomBottomGiftInfoBean?.giftInfo)
                }
            }
        }

    }

    /**
     * Stores the room, chooses how the public chat entry is shown, applies any quick game, and
     * registers this view as the click listener.
     */
    fun bindRoomInfo(roomInfo: RoomInfo, isReadGift: Boolean) {

        this.roomInfo = roomInfo

        // Room types 19 and 18 show the icon form of public chat and the mic button, and hide the
        // text chat box.
        if (roomInfo.roomType == 19 ||
            roomInfo.roomType == 18
        ) {
            findViewById<ImageView>(R.id.iv_voiceroom_public_chat).setVisibleOrGone(true)
            findViewById<ImageView>(R.id.iv_voiceroom_mic).setVisibleOrGone(true)
            findViewById<RoundConstraintLayout>(R.id.ll_liveroom_public_chat).setVisibleOrGone(false)
        } else {
            // The hint replaces the layout's text only when it is non-empty.
            if (!TextUtils.isEmpty(NineShowApplication.publicChatHint)) {
                findViewById<TextView>(R.id.tv_liveroom_public_chat).text = NineShowApplication.publicChatHint
            }

            //isReadGift为true 表示全都显示
            if (isReadGift) {
                findViewById<TextView>(R.id.tv_liveroom_public_chat).setPadding(
                    context.dpIntToPx(12),
                    0, context.dpIntToPx(12), 0
                )
            } else {
                // Uses a narrower right padding, then measures the row to check whether the text
                // chat box fits on the screen.
                findViewById<TextView>(R.id.tv_liveroom_public_chat).setPadding(
                    context.dpIntToPx(12),
                    0, context.dpIntToPx(10), 0
                )
                try {
                    // Measuring with UNSPECIFIED gives each child's natural width whatever its
                    // parent allows, so the sum reflects content before layout has run.
                    if (!(findViewById<RoundConstraintLayout>(R.id.ll_liveroom_public_chat) == null)) {
                        val screenWidth = mContext.resources.displayMetrics.widthPixels
                        findViewById<RoundConstraintLayout>(R.id.ll_liveroom_public_chat).measure(
                            MeasureSpec.makeMeasureSpec(
                                0,
                                MeasureSpec.UNSPECIFIED
                            ), MeasureSpec.makeMeasureSpec(
                                0,
                                MeasureSpec.UNSPECIFIED
                            )
                        )
                        findViewById<OperationFooterItemView>(R.id.fiv_chat).measure(
                            MeasureSpec.makeMeasureSpec(
                                0,
                                MeasureSpec.UNSPECIFIED
                            ),
                            MeasureSpec.makeMeasureSpec(
                                0,
                                MeasureSpec.UNSPECIFIED
                            )
                        )
                        findViewById<ImageView>(R.id.iv_liveroom_more).measure(
                            MeasureSpec.makeMeasureSpec(
                                0,
                                MeasureSpec.UNSPECIFIED
                            ),
                            MeasureSpec.makeMeasureSpec(
                                0,
                                MeasureSpec.UNSPECIFIED
                            )
                        )
                        findViewById<ImageView>(R.id.iv_liveroom_gift).measure(
                            MeasureSpec.makeMeasureSpec(
                                0,
                                MeasureSpec.UNSPECIFIED
                            ),
                            MeasureSpec.makeMeasureSpec(
                                0,
                                MeasureSpec.UNSPECIFIED
                            )
                        )
                        findViewById<RoundConstraintLayout>(R.id.iv_send_gift_layout).measure(
                            MeasureSpec.makeMeasureSpec(
                                0,
                                MeasureSpec.UNSPECIFIED
                            ),
                            MeasureSpec.makeMeasureSpec(
                                0,
                                MeasureSpec.UNSPECIFIED
                            )
                        )
                        findViewById<ImageView>(R.id.iv_voiceroom_mic).measure(
                            MeasureSpec.makeMeasureSpec(
                                0,
                                MeasureSpec.UNSPECIFIED
                            ),
                            MeasureSpec.makeMeasureSpec(
                                0,
                                MeasureSpec.UNSPECIFIED
                            )
                        );
                        // Sums the natural widths of six children plus dip2px(33) and compares the
                        // total with the screen width in pixels.
                        val measuredWidth = (
                                findViewById<RoundConstraintLayout>(R.id.ll_liveroom_public_chat).measuredWidth
                                        + findViewById<OperationFooterItemView>(R.id.fiv_chat).measuredWidth
                                        + findViewById<ImageView>(R.id.iv_liveroom_more).measuredWidth
                                        + findViewById<ImageView>(R.id.iv_liveroom_gift).measuredWidth
                                        + findViewById<RoundConstraintLayout>(R.id.iv_send_gift_layout).measuredWidth
                                        + findViewById<ImageView>(R.id.iv_voiceroom_mic).measuredWidth
                                        + DensityUtil.dip2px(mContext, 33f))
                        if (measuredWidth > screenWidth) {
                            val delta = measuredWidth - screenWidth
                            // Example: a 1080 px screen and a 1200 px sum give a delta of 120. If
                            // dip2px(80) returns 240, the delta is smaller, so the text stays and
                            // its maxWidth becomes dip2px(152) minus 120. A delta above dip2px(80)
                            // swaps the text box for the icon.
                            if (delta > DensityUtil.dip2px(mContext, 80f)) {
                                findViewById<ImageView>(R.id.iv_voiceroom_public_chat).setVisibleOrGone(true)
                                findViewById<RoundConstraintLayout>(R.id.ll_liveroom_public_chat).setVisibleOrGone(false)
                                val lp = findViewById<OperationFooterItemView>(R.id.fiv_chat)
                                    .layoutParams as ConstraintLayout.LayoutParams
                                // Attaches fiv_chat's start to the icon's end, so that it is
                                // placed after the icon that is now shown.
                                lp.startToEnd = R.id.iv_voiceroom_public_chat
                                findViewById<OperationFooterItemView>(R.id.fiv_chat).layoutParams =
                                    lp

                            } else {
                                findViewById<TextView>(R.id.tv_liveroom_public_chat).maxWidth =
                                    (DensityUtil.dip2px(
                                        mContext,
                                        152f
                                    ) - delta)
                            }

                        }

                    }
                } catch (e: Throwable) {

                }
            }
        }
        // A non-null thirdGm sets up the quick game button and may start its shake.
        roomInfo.thirdGm?.let {
            setGameQuickStart(it)
        }
        // Listeners are set on every call. setOnClickListener replaces the previous listener, so
        // repeated binds do not stack.
        findViewById<ImageView>(R.id.iv_voiceroom_public_chat).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_liveroom_public_chat).setOnClickListener(this)
        findViewById<OperationFooterItemView>(R.id.fiv_chat).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_liveroom_more).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_voiceroom_phiz).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_voiceroom_mic).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_liveroom_gift).setOnClickListener(this)
        findViewById<RoundConstraintLayout>(R.id.iv_send_gift_layout).setOnClickListener(this)
        findViewById<ImageView>(R.id.comboIv).setOnClickListener(this)
        // iv_quick_game is looked up with ?., so registration is skipped when the view is absent.
        findViewById<ImageView>(R.id.iv_quick_game)?.setOnClickListener(this)
    }

    /**
     * The animators are dropped so that the next use rebuilds them. This runs the same clear() call as
     * getFreeGift.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The earlier value is restored after clear, so the flag does not stay true after a
        // reattach, where it would block the next countdown.
        val stopped = freeGiftStopped
        freeGiftStopped = true
        disposables.clear()
        freeGiftStopped = stopped
        // Each animation is cancelled mid-run and then set to null, so playGiftShake,
        // playQuickGameShake and updateComboState rebuild them against the current views.
        quickGameAnimator?.apply {
            cancel()
        }
        quickGameAnimator = null

        giftAnimator?.apply {
            cancel()
        }
        giftAnimator = null

        comboAnimatorSet?.apply {
            cancel()
        }
        comboAnimatorSet = null

        numAnimatorSet?.apply {
            cancel()
        }
        numAnimatorSet = null

        scaleAnimatorSet?.apply {
            cancel()
        }
        scaleAnimatorSet = null

    }

    /**
     * Requests the free gift for the room type and hands the raw response to
     * parseFreeGiftResponse.
     */
    fun loadFreeGift() {
        // While this is true, the doFinally block in getFreeGift will not schedule another loadFreeGift,
        // and refreshGiftInfo returns before starting a countdown. Both the success and the
        // failure callbacks clear it.
        freeGiftStopped = true
        val roomType = if (::roomInfo.isInitialized) roomInfo.roomType else 0
        KlevelHttpHelper.getInstance()
            .requestFreeGift(MbLiveGiftClickManager::class.java,
                roomType,
                { baseResultInfo: BaseResultInfo?, response: String? ->
                    freeGiftStopped = false
                    // The flag is cleared before parsing, so refreshGiftInfo, called from inside
                    // the parse, is free to start a countdown.
                    parseFreeGiftResponse(response)
                }
            ) { freeGiftStopped = false }
    }

    /**
     * Reads the data array of the response. A missing, empty or giftless array hides the whole
     * free-gift section. A JSON error is swallowed and leaves the views as they were, and a null
     * response does nothing.
     */
    fun parseFreeGiftResponse(response: String?) {

        response?.let {
            try {
                val dataArray = JSONObject(it).optJSONArray("data")
                if (dataArray != null && dataArray.length() > 0) {
                    val dataCount = dataArray.length()
                    // Each element overwrites giftInfo, so the last one wins. With three elements,
                    // giftInfo ends as the third.
                    for (j in 0 until dataCount) {
                        val jsonObject = dataArray.getJSONObject(j)
                        giftInfo = StringUtils2.parseGiftInfo(jsonObject)

                    }

                    // This branch hides the section when StringUtils2.parseGiftInfo returned null
                    // for the last element.
                    if (giftInfo != null) {
                        findViewById<RoundConstraintLayout>(R.id.iv_send_gift_layout)?.let {
                            setVisibleOrGone(it, true)
                        }
                        refreshGiftInfo()

                    } else {
                        findViewById<TextView>(R.id.freeCount)?.setVisibleOrGone(false)
                        findViewById<CircleProgressBar>(R.id.progressView)?.setVisibleOrGone(false)
                        findViewById<RoundTextView>(R.id.countFreeTimeTv)?.setVisibleOrGone(false)
                        findViewById<RoundConstraintLayout>(R.id.iv_send_gift_layout)?.let {
                            setVisibleOrGone(it,false)
                        }
                    }
                } else {
                    // This path leaves giftInfo holding its earlier value even though the views
                    // are hidden.
                    findViewById<TextView>(R.id.freeCount)?.setVisibleOrGone(false)
                    findViewById<CircleProgressBar>(R.id.progressView)?.setVisibleOrGone(false)
                    findViewById<RoundTextView>(R.id.countFreeTimeTv)?.setVisibleOrGone(false)
                    findViewById<RoundConstraintLayout>(R.id.iv_send_gift_layout)?.let {
                        setVisibleOrGone(it,false)
                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Rebuilds the bean from giftInfo and the current addNum, shows the owned count, reloads the
     * icon, and starts a countdown when remaintime is above zero. Precondition: giftInfo, its have
     * and, for the countdown, its remaintime must be non-null, because the !! operators throw
     * otherwise.
     */
    fun refreshGiftInfo() {
        roomBottomGiftInfoBean = RoomBottomGiftInfoBean(giftInfo, 1, addNum)
        if (giftInfo?.have!! > 0) {
            findViewById<TextView>(R.id.freeCount)?.setVisibleOrGone(true)
            findViewById<TextView>(R.id.freeCount)?.let {
                it.text = giftInfo?.have.toString()
            }

        } else {
            findViewById<TextView>(R.id.freeCount)?.setVisibleOrGone(false)
        }

        // The icon address is the domain-adjusted base path followed by the gid and .png, with the
        // ResFeedbackManager value as the v query parameter.
        val feedback = ResFeedbackManager.getInstance().getFeedback(giftInfo?.gid.toString())
        val url = ConfigManager.getInstance().replaceResourceDomain("https://cdn.example/resource/mobile/image/gift/mgift")
        val feedbackUrl = "${url}${giftInfo?.gid}.png?v=$feedback"
        ImageLoader.loadWithPlaceholder(
            mContext,
            feedbackUrl,
            findViewById(R.id.iv_send_gift_iv),
            R.drawable.icon_jiangb_gift_default
        )

        // The count and the icon have already been updated above. Only the countdown start is
        // skipped while one is running or a request is pending.
        if (freeGiftLoading||freeGiftStopped) {
            return
        }

        if (giftInfo?.remaintime!! > 0) {
            findViewById<CircleProgressBar>(R.id.progressView)?.setVisibleOrGone(true)
            findViewById<RoundTextView>(R.id.countFreeTimeTv)?.setVisibleOrGone(true)
            // Example: a remaintime of 30 sets the ring's max to 30 and its progress to 0, then
            // counts from 30 down to 0 and requests again.
            countdownSeconds = giftInfo?.remaintime!!
            findViewById<CircleProgressBar>(R.id.progressView)?.max = countdownSeconds
            findViewById<CircleProgressBar>(R.id.progressView)?.progress = 0
            getFreeGift()
        }
    }

    /**
     * With a bean and a non-empty image address, it hides the free-gift counters and shows that
     * image on the send button. Otherwise it falls back to loadFreeGift.
     */
    fun setComboGiftIv(gift: String?) {
        if (roomBottomGiftInfoBean != null && !TextUtils.isEmpty(gift)) {
            findViewById<TextView>(R.id.freeCount)?.setVisibleOrGone(false)
            findViewById<CircleProgressBar>(R.id.progressView)?.setVisibleOrGone(false)
            findViewById<RoundTextView>(R.id.countFreeTimeTv)?.setVisibleOrGone(false)
            findViewById<RoundConstraintLayout>(R.id.iv_send_gift_layout)?.let {
                setVisibleOrGone(it,true)
            }
            ImageLoader.loadWithPlaceholder(
                mContext,
                gift,
                findViewById(R.id.iv_send_gift_iv),
                R.drawable.icon_jiangb_gift_default
            )
        } else {
            loadFreeGift()
        }
    }

    fun setGameQuickStart(gameData: GameData) {
        // Visibility follows bottomGm == 1, but the image is loaded either way.
        findViewById<ImageView>(R.id.iv_quick_game)?.setVisibleOrGone(gameData.bottomGm == 1)
        ImageLoader.loadImage(
            mContext,
            gameData.bottomImg,
            findViewById(R.id.iv_quick_game)
        )
        if (gameData.bottomGm == 1) {
            playQuickGameShake()
        }
    }

    fun playGiftShake() {
        if (giftAnimator == null) {
            // The rotation alternates between -15 and 15 degrees at each tenth of the animation
            // and returns to 0 at the end. Over 2000 ms that is one swing every 200 ms.
            val rotationData = PropertyValuesHolder.ofKeyframe(
                "rotation", Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -15f),
                Keyframe.ofFloat(0.2f, 15f),
                Keyframe.ofFloat(0.3f, -15f),
                Keyframe.ofFloat(0.4f, 15f),
                Keyframe.ofFloat(0.5f, -15f),
                Keyframe.ofFloat(0.6f, 15f),
                Keyframe.ofFloat(0.7f, -15f),
                Keyframe.ofFloat(0.8f, 15f),
                Keyframe.ofFloat(0.9f, -15f),
                Keyframe.ofFloat(1f, 0f)
            )

            // Built once on iv_liveroom_gift, and later calls restart the same animator.
            giftAnimator =
                ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(R.id.iv_liveroom_gift), rotationData).apply {
                    duration = 2000L
                }

        }
        giftAnimator?.start()
    }


    /**
     * Applies the gift state from the server, then counts this send and plays the matching
     * animation.
     */
    fun updateComboState(response: JSONObject?) {
        response?.let {
            it.optJSONObject("data")?.run {
                // optInt gives 0 for missing keys, so an absent field resets the matching gift
                // field to 0.
                val gid = optInt("gid")
                val have = optInt("have")
                val remaintime = optInt("remaintime")
                val remain = optInt("remain")
                // With giftInfo null these assignments do nothing.
                giftInfo?.gid = gid
                giftInfo?.remain = remain
                giftInfo?.remaintime = remaintime
                giftInfo?.have = have
                refreshGiftInfo()
            }
        }
        // A new combo starts only when more than 3000 ms have passed and comboIv is gone.
        // Otherwise num increments. For example, a send 1 s after the previous one moves num from
        // 1 to 2.
        val time = System.currentTimeMillis() - lastClickTime
        LogUtil.e("changeState", "快捷连送动画 num = $num" + "   visibility =  " + ((findViewById<ImageView>(R.id.comboIv)?.visibility==GONE))+"   time = $time")
        if (time > 3000 && findViewById<ImageView>(R.id.comboIv)?.visibility == View.GONE) {
            num = 1
            addNum = (roomBottomGiftInfoBean?.addNum ?: 10)
        } else {
            ++num
        }
        lastClickTime = System.currentTimeMillis()
        // The first send plays a pulse on the send button, scaling 1 to 1.35 to 1 over
        // clickDuration.
        if (num == 1) {
            if (scaleAnimatorSet == null) {
                scaleAnimatorSet = AnimatorSet()
                scaleAnimatorSet?.playTogether(
                    ObjectAnimator.ofFloat(findViewById<RoundConstraintLayout>(R.id.iv_send_gift_layout), "scaleX", 1.0f, 1.35f, 1f),
                    ObjectAnimator.ofFloat(findViewById<RoundConstraintLayout>(R.id.iv_send_gift_layout), "scaleY", 1.00f, 1.35f, 1f)
                )
                scaleAnimatorSet?.duration = clickDuration

            }
            scaleAnimatorSet?.start()
        } else {

            // The sets are built once. A running set is cancelled so that the start below replays
            // it from the beginning.
            if (comboAnimatorSet == null) {
                comboAnimatorSet = AnimatorSet()
                comboAnimatorSet?.play(ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.comboIv), "rotation", 0.0f, 360f))
                    ?.with(ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.comboIv), "scaleX", 1f, 1.1f, 1.0f))
                    ?.with(ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.comboIv), "scaleY", 1f, 1.1f, 1.0f))

                comboAnimatorSet?.duration = comboDuration
            } else if (comboAnimatorSet?.isRunning!!) {
                comboAnimatorSet?.cancel()
            }

            if (numAnimatorSet == null) {
                numAnimatorSet = AnimatorSet()
                numAnimatorSet?.play(ObjectAnimator.ofFloat(findViewById<GradientTextView>(R.id.sendNumTv), "scaleX", 1f, 1.5f, 1.0f))
                    ?.with(ObjectAnimator.ofFloat(findViewById<GradientTextView>(R.id.sendNumTv), "scaleY", 1f, 1.5f, 1.0f))

                numAnimatorSet?.duration = numDuration
            } else if (numAnimatorSet?.isRunning!!) {
                numAnimatorSet?.cancel()
            }

            // Listeners are added before each start. On Android, cancel also delivers
            // onAnimationEnd, and both listeners remove themselves there, so a cancelled run does
            // not leave its listener attached.
            comboAnimatorSet?.addListener(comboAnimatorListener)
            numAnimatorSet?.addListener(numAnimatorListener)
            comboAnimatorSet?.start()
            numAnimatorSet?.start()

        }
        // The send count shown is capped at 999.
        if (num >= 999) {
            findViewById<GradientTextView>(R.id.sendNumTv)?.text=mContext.getString(R.string.room_bottom_num, 999)
        } else {
            findViewById<GradientTextView>(R.id.sendNumTv)?.text=mContext.getString(R.string.room_bottom_num, num)
        }
        // The sum is num rounded down to tens plus addNum. For num 23 and addNum 10 this gives 20
        // + 10 = 30. From num 990 on it shows 999.
        if (num >= 990) {
            findViewById<GradientTextView>(R.id.sendSumTv)?.text=mContext.getString(R.string.room_bottom_sum, 999)
        } else {
            findViewById<GradientTextView>(R.id.sendSumTv)?.text=mContext.getString(R.string.room_bottom_sum, num / 10 * 10 + addNum)
        }


    }

    /**
     * On start it makes the send button invisible, keeping its space, and shows the four combo
     * views. On end it reverses both and detaches itself.
     */
    private val comboAnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            findViewById<RoundConstraintLayout>(R.id.iv_send_gift_layout)?.let {
                setVisibleOrInvisible(it,true)
            }
            setVisibleOrGoneAll(false,
                findViewById<ImageView>(R.id.comboIv),
                findViewById<ImageView>(R.id.continueIv),
                findViewById<GradientTextView>(R.id.sendNumTv),
                findViewById<GradientTextView>(R.id.sendSumTv)
            )
            comboAnimatorSet?.removeListener(this)
        }

        override fun onAnimationStart(animation: Animator) {
            findViewById<RoundConstraintLayout>(R.id.iv_send_gift_layout)?.let {
                setVisibleOrInvisible(it,false)
            }
            setVisibleOrGoneAll(true,
                findViewById<ImageView>(R.id.comboIv),
                findViewById<ImageView>(R.id.continueIv),
                findViewById<GradientTextView>(R.id.sendNumTv),
                findViewById<GradientTextView>(R.id.sendSumTv)
            )
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

    }

    /**
     * Only detaches itself when the number pop ends.
     */
    private val numAnimatorListener = object : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            numAnimatorSet?.removeListener(this)
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    fun playQuickGameShake() {
        if (quickGameAnimator == null) {
            val rotationData = PropertyValuesHolder.ofKeyframe(
                "rotation", Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -15f),
                Keyframe.ofFloat(0.2f, 15f),
                Keyframe.ofFloat(0.3f, -15f),
                Keyframe.ofFloat(0.4f, 15f),
                Keyframe.ofFloat(0.5f, -15f),
                Keyframe.ofFloat(0.6f, 15f),
                Keyframe.ofFloat(0.7f, -15f),
                Keyframe.ofFloat(0.8f, 15f),
                Keyframe.ofFloat(0.9f, -15f),
                Keyframe.ofFloat(1f, 0f)
            )

            quickGameAnimator = ObjectAnimator.ofPropertyValuesHolder(
                findViewById<ImageView>(R.id.iv_quick_game),
                rotationData
            ).apply {
                duration = 2000L
                // repeatCount 2 plays the shake three times, 6000 ms in total.
                repeatCount = 2
            }

        }
        quickGameAnimator?.start()
    }

    /**
     * These accessors look up the child each time they are called and return it for callers to
     * change.
     */
    fun getFooterItemView() = findViewById<OperationFooterItemView>(R.id.fiv_chat)

    fun getGiftUnread() = findViewById<View>(R.id.tv_liveroom_gift_unread)

    fun getGameQuickStart(): View = findViewById<ImageView>(R.id.iv_quick_game)

    fun getMoreView() = findViewById<ImageView>(R.id.iv_liveroom_more)

    fun getMicContainer(): View = findViewById<ImageView>(R.id.iv_voiceroom_mic)

    fun getPhizView(): View = findViewById<ImageView>(R.id.iv_voiceroom_phiz)

    fun getGiftViewLayout() = findViewById<ImageView>(R.id.iv_liveroom_gift)

    fun getMoreRedPoint(): TextView = findViewById<RoundTextView>(R.id.tv_liveroom_more_red)

    fun getMicTag() = findViewById<View>(R.id.iv_voiceroom_mic_tag)

    fun getVoiceHeartIcon() = findViewById<ImageView>(R.id.iv_voiceroom_heart_stage)

    fun getRoomInfo() = roomInfo

    /**
     * Replaces the room without rerunning the layout choice or the listener registration done by
     * bindRoomInfo.
     */
    fun setRoomInfo(roomInfo: RoomInfo) {
        this.roomInfo = roomInfo
    }

    fun getMContext() = mContext

    fun getPublicChatTv(): TextView = findViewById<RoundTextView>(R.id.tv_liveroom_public_chat)

    fun getPublicChatIv() = findViewById<ImageView>(R.id.iv_voiceroom_public_chat)

    /**
     * Overrides the combo counter. The next updateComboState increments from this value unless the
     * combo resets.
     */
    fun setNum(num: Int) {
        this.num = num
    }


    fun getNum(): Int {
        return num
    }

    fun getOnFooterClick(): ((View?) -> Unit)? {
        return onFooterClick
    }

    fun setOnFooterClick(onFooterClick: ((View?) -> Unit)?) {
        this.onFooterClick = onFooterClick
    }

    fun getComboDuration(): Long {
        return comboDuration
    }

    fun getClickDuration(): Long {
        return clickDuration
    }

    fun getNumDuration(): Long {
        return numDuration
    }

    /**
     * These setters replace the cached animator sets. updateComboState starts whatever set is
     * stored and builds a new one only when the stored set is null.
     */
    fun setComboAnimatorSet(comboAnimatorSet: AnimatorSet?) {
        this.comboAnimatorSet = comboAnimatorSet
    }

    fun getComboAnimatorSet() = comboAnimatorSet

    fun getDuration() = duration

    fun setScaleAnimatorSet(scaleAnimatorSet: AnimatorSet?) {
        this.scaleAnimatorSet = scaleAnimatorSet
    }

    fun getNumAnimatorSet(): AnimatorSet? {
        return numAnimatorSet
    }

    fun getScaleAnimatorSet(): AnimatorSet? {
        return scaleAnimatorSet
    }

    fun setNumAnimatorSet(numAnimatorSet: AnimatorSet?) {
        this.numAnimatorSet = numAnimatorSet
    }


    /**
     * Thin wrappers over setVisibleOrGone for views passed in by callers.
     */
    fun hideView(view: View?) {
        view.setVisibleOrGone(false)
    }

    fun showView(view: View?) {
        view.setVisibleOrGone(true)
    }

    /**
     * Toggled only when bottomShadow exists in the inflated layout.
     */
    fun setBottomShadowVisible(visible: Boolean) {
        findViewById<RoundFrameLayout>(R.id.bottomShadow)?.setVisibleOrGone(visible)
    }

    fun getRoomBottomGiftInfoBean(): RoomBottomGiftInfoBean? {
        return roomBottomGiftInfoBean
    }

    fun getAddNum(): Int {
        return addNum
    }

    fun setAddNum(addNum: Int) {
        this.addNum = addNum
    }

    /**
     * A bean set here is what sendGift checks for isRead and passes to body.
     */
    fun setRoomBottomGiftInfoBean(roomBottomGiftInfoBean: RoomBottomGiftInfoBean?) {
        this.roomBottomGiftInfoBean = roomBottomGiftInfoBean
    }

    /**
     * Forwards every registered child's click with the clicked view, so callers tell the buttons
     * apart by the view's id.
     */
    override fun onClick(v: View?) {
        onFooterClick?.invoke(v)
    }
}
