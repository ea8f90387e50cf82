/*
 * Shows a two-team score bar for a timed room activity inside a live room view. Construction
 * registers a broadcast receiver and requests the room's data. handlePkData inflates and inserts
 * the bar on first use, then fills in scores, avatars, split weights, a remaining-time ticker and
 * an optional SVGA effect. A six-tick close countdown then animates the bar toward a matching
 * activity view and hides it, or hides it at once. countDownTime, dataShown and fristLoad are
 * shared between the data handler, the per-second ticker and the broadcast handler, and reset
 * returns them to their starting values.
 */
package com.lorrarel.main.common.util.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrarel.main.R
import com.lorrarel.main.bean.ActivitiesData
import com.lorrarel.main.bean.ActivitiesTeam
import com.lorrarel.main.bean.EventActivities
import com.lorrarel.main.common.downloadOrUseNetSVGA
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.HomeHotApplyHelper
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.SvgaAnimationCallback
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.liveroom.LiveFoolActivityView
import com.lorrarel.main.view.runOnBackground
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.opensource.svgaplayer.SVGAImageView

import events.EventBus
import events.BroadcastManager

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Listens for broadcasts through onReceive and for the hide animation through the
 * AnimationListener callbacks. The bar is created lazily from handlePkData, never in the
 * constructor.
 */
class TimerSpringFestivalManager(
    val activity: Activity?,
    private val rootView: View?,
    val roomId: String,
    val roomType: Int,
) : BroadcastManager.BroadcastListener, Animation.AnimationListener {

    companion object {
        val activityKey = "2024_spring_pk"

        /** The activity type that room messages of this activity carry, [activityKey]. */
        fun getActivityType(): String = activityKey
    }

    private var pkBarView: View? = null
    private var activityContainer: RelativeLayout? = null
    private var countDownTv: TextView? = null
    private var leftProcessIv: ImageView? = null
    private var rightProcessIv: ImageView? = null
    private var leftHeadIv: ImageView? = null
    private var rightHeadIv: ImageView? = null
    private var pkLeftTv: TextView? = null
    private var pkRightTv: TextView? = null
    private var svgaView: SVGAImageView? = null

    /**
     * Remaining time shown on the bar; the ticker lowers it by one each second, and onReceive
     * re-shows the bar only while it is above zero.
     */
    private var countDownTime = 0

    private var viewActivityId: String? = null
    private var animationSet: AnimationSet? = null
    private var ready = false
    /**
     * Set once the first data has started the ticker; cleared by reset and when the countdown
     * reaches zero, so the next data restarts the ticker.
     */
    private var dataShown = false

    private var tickerDisposable: Disposable? = null
    private var countDownDisposable: Disposable? = null
    private var svgaPlaying = false
    private val broadcastHelper: BroadcastManager? = EventBus.getInstance().broadcastManager
    /**
     * Both values are nullable; without a broadcast manager no receiver is created and nothing is
     * registered.
     */
    private val receiver: BroadcastReceiver? = broadcastHelper?.createReceiver(this)

    private val tag = TimerSpringFestivalManager::class.java.simpleName
    /**
     * Percentage of the bar's width given to the left team, kept between 25 and 75 by
     * updateProgress.
     */
    private var processRatio = 50f
    /**
     * While true, the next handled data starts the close countdown; the countdown reaching zero
     * and reset set it back to true.
     */
    private var fristLoad = true

    init {

        val intentFilter = IntentFilter()
        intentFilter.addAction("action_expand_native_widget")
        // Registration happens before the first request, so an expand broadcast can already
        // trigger a reload or re-show.
        broadcastHelper?.registerReceiver(receiver, intentFilter)
        requestPkData()
    }

    // Maps interval ticks 0..5 to a 5..0 countdown
    private object CountdownMapper : Function<Long, Long> {
        override fun apply(t: Long): Long {
            return 5 - t
        }
    }

    @SuppressLint("CheckResult")
    private fun cancelCountDown() {
        countDownDisposable?.apply {
            dispose()
        }
        countDownDisposable = null
    }

    private fun playHideAnimation() {
        // A call that CommonUtils.isFastClick flags returns here, leaving the bar and the close
        // countdown untouched.
        if (CommonUtils.isFastClick()) {
            return
        }
        cancelCountDown()
        val childCount = activityContainer?.childCount
        if (childCount != null) {
            var currentEventView: LiveFoolActivityView? = null
            // Finds the container child whose tag string equals viewActivityId, the id taken from
            // the latest data.
            for (i in 0 until childCount) {
                if (TextUtils.equals(
                        viewActivityId,
                        activityContainer?.getChildAt(i)?.tag!!.toString()
                    )
                ) {
                    currentEventView = activityContainer?.getChildAt(i) as LiveFoolActivityView
                    break
                }
            }
            currentEventView?.let {
                val barViewY: Float = pkBarView!!.y

                val eventX: Float = it.x
                val eventY: Float = it.y

                // The target is relative to the bar's own position; for example, a view at y=100
                // with height 80 has its centre at 140, so with the bar at y=600 the bar moves up
                // by 460.
                val translateX0 = eventX - it.width / 2
                var translateY = eventY + it.height / 2 - barViewY

                if (barViewY > eventY + it.height / 2) {
                    translateY = -(barViewY - (eventY + it.height / 2))
                }

                // Halves the width while keeping the height, as the bar fades out and moves toward
                // the activity view over one second.
                val scale = ScaleAnimation(1f, 0.5f, 1f, 1f)
                val translate = TranslateAnimation(0.5f, translateX0, 0.5f, translateY)
                val alpha = AlphaAnimation(1f, 0f)

                animationSet = AnimationSet(true)
                animationSet?.addAnimation(scale)
                animationSet?.addAnimation(translate)
                animationSet?.addAnimation(alpha)
                animationSet?.duration = 1000L
                // onAnimationEnd hides the bar once the set finishes.
                animationSet?.setAnimationListener(this)
                pkBarView?.startAnimation(animationSet)
                return
            }
        }
        // Without a container or a matching child, the bar is hidden with no animation.
        pkBarView?.let { setVisibleOrGone(it, false) }
    }

    private fun requestPkData() {
        val params = NSRequestParams()
        params.put("rid", roomId)
        // The activity endpoint is queried with the room id as rid; the result goes through
        // handlePkData just like pushed data.
        HttpClient.getInstance().getPlain(
            "https://www.app.example/activity/activity_2024springContests/getPkData",
            params,
            object : JsonHttpResponseHandler<EventActivities>() {
                override fun onSuccess(
                    statusCode: Int,
                    desc: String?,
                    rawJsonData: String?,
                    response: EventActivities?
                ) {
                    // Only a 200 status with a parsed body is used; failures are ignored, so the
                    // bar keeps its last state.
                    if (statusCode == 200 && response != null) {
                        handlePkData(response.data)
                    }
                }

                override fun onFailure(statusCode: Int, desc: String?) {
                }
            })
    }

    override fun onReceive(action: String?, currentRoomID: Int, bundle: Bundle?) {
        if ("action_expand_native_widget" == action) {
            // With no bar yet, the expand broadcast reloads the data; with a bar, it is re-shown
            // only while time remains.
            if (pkBarView == null) {
                requestPkData()
            } else {
                if (countDownTime > 0) {
                    pkBarView?.let { setVisibleOrGone(it, true) }
                }
            }
        }
    }

    private fun addPkBarView() {
        // No bar is created for an empty room id, for room types 18, 19 or 8, or without a root
        // view; pkBarView then stays null.
        if (TextUtils.isEmpty(roomId)) return
        if (roomType == 18 || roomType == 19 || roomType == 8 || rootView == null) return
        // Inflated without a parent, so the layout params are built below to match the root's
        // layout type.
        pkBarView = LayoutInflater.from(activity).inflate(R.layout.layout_pk_annual_qualifiers_props, null)
        countDownTv = pkBarView?.findViewById(R.id.countDownTv)
        leftProcessIv = pkBarView?.findViewById(R.id.leftProcessIv)
        rightProcessIv = pkBarView?.findViewById(R.id.rightProcessIv)
        leftHeadIv = pkBarView?.findViewById(R.id.leftIv)
        rightHeadIv = pkBarView?.findViewById(R.id.rightIv)
        pkLeftTv = pkBarView?.findViewById(R.id.pkLeftTv)
        pkRightTv = pkBarView?.findViewById(R.id.pkRightTv)
        svgaView = pkBarView?.findViewById(R.id.svgaIv)
        val typeFace = activity?.let { HomeHotApplyHelper.getDinTypeface(it) }
        pkLeftTv?.typeface = typeFace
        pkRightTv?.typeface = typeFace
        countDownTv?.typeface = typeFace
        // The close button runs the same hide animation as the close countdown.
        pkBarView?.findViewById<View>(R.id.closePkBar)?.setOnClickListener { playHideAnimation() }
        activityContainer = rootView.findViewById(R.id.rl_activity_container)
        val liveHeadView = rootView.findViewById<View>(R.id.ll_mblive_head)
        try {
            // For a root of any other type, the bar is inflated and its child views found, but it
            // is never attached; exceptions during attaching are swallowed.
            when (rootView) {
                is RelativeLayout -> {
                    val lp = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ns_live_video)
                    if (liveHeadView == null) {
                        rootView.addView(pkBarView, lp)
                        return
                    }
                    val piIndex = rootView.indexOfChild(liveHeadView)
                    // The bar goes right after the header view; if the header is at index 0 or not
                    // found, the bar is appended at the end.
                    if (piIndex > 0) {
                        rootView.addView(pkBarView, piIndex + 1, lp)
                    } else {
                        rootView.addView(pkBarView, lp)
                    }
                }
                is ConstraintLayout -> {
                    val lp = ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    lp.topToBottom = R.id.ns_live_video
                    lp.topMargin = dpIntToPx(activity, 50)
                    if (liveHeadView == null) {
                        rootView.addView(pkBarView, lp)
                        return
                    }
                    val piIndex = rootView.indexOfChild(liveHeadView)
                    if (piIndex > 0) {
                        // In a ConstraintLayout the bar is inserted two positions after the header
                        // and placed 50dp below the video view.
                        rootView.addView(pkBarView, piIndex + 2, lp)
                    } else {
                        rootView.addView(pkBarView, lp)
                    }
                }
            }
        } catch (_: Throwable) {

        }

    }

    /**
     * Returns the flags and the ratio to their starting values, stops the receiver, the animation
     * and both timers, and removes the bar from its parent and from the root view; pkBarView
     * itself keeps its reference.
     */
    fun reset() {
        fristLoad = true
        ready = false
        dataShown = false
        broadcastHelper?.unregisterReceiver(receiver)
        animationSet?.cancel()
        animationSet?.setAnimationListener(null)
        cancelTicker()
        cancelCountDown()
        processRatio = 50f
        pkBarView?.let {
            try {
                val viewParent = it.parent as ViewGroup
                viewParent.removeView(it)
            } catch (_: Throwable) {

            }
        }
        try {
            if (rootView is ViewGroup) pkBarView?.let { rootView.removeView(it) }
        } catch (_: Throwable) {

        }
    }


    @SuppressLint("SetTextI18n")
    fun handlePkData(data: ActivitiesData?) {
        if (data != null) {
            // Data that arrives after the activity is gone or finishing is dropped.
            if (activity == null || activity.isFinishing) {
                ready = false
                return
            }
            // Any status other than 2 hides an existing bar and stops here.
            if (data.status != 2) {
                ready = false
                pkBarView?.let { setVisibleOrGone(it, false) }
                return
            }
            if (pkBarView == null) {
                addPkBarView()
            }
            // Type 5 data refreshes the remaining time even after the ticker has started.
            if (data.type == 5) {
                countDownTime = data.surplus_time
            }
            // The first data after a start or reset sets the time and starts the ticker.
            if (!dataShown) {
                dataShown = true
                setCountDownTime(data.surplus_time)
            }
            if (data.type == 2) {
                pkBarView?.let { setVisibleOrGone(it, countDownTime > 0) }
            }
            viewActivityId = data.view_activity_id
            val teamList = data.teamList
            // The team whose rid is this room is shown on the left. If neither team's rid matches,
            // teamList[1] counts as this room's team.
            if (teamList != null && teamList.size == 2) {
                //自己队伍，对方队伍
                val myTeam: ActivitiesTeam? = if (teamList[0]?.rid == roomId) {
                    teamList[0]
                } else {
                    teamList[1]
                }
                val otherTeam = if (teamList[0]?.rid == roomId) {
                    teamList[1]
                } else {
                    teamList[0]
                }
                val left = myTeam?.totalprice ?: 0L
                val right = otherTeam?.totalprice ?: 0L
                updateProgress(left, right)
                pkLeftTv?.text = left.toString()
                pkRightTv?.text = right.toString()
                ImageLoader.loadHeadImage(activity, myTeam?.headimage, leftHeadIv)
                ImageLoader.loadHeadImage(activity, otherTeam?.headimage, rightHeadIv)

                // Type 4 plays the left or right effect for the team whose uid equals up_uid,
                // unless an effect is already playing.
                if (data.type == 4) {
                    if (!svgaPlaying) {
                        if (TextUtils.equals(data.up_uid, myTeam?.uid)) {
                            playSvgaEffect(0)
                        }
                        if (TextUtils.equals(data.up_uid, otherTeam?.uid)) {
                            playSvgaEffect(1)
                        }
                    }
                }
            }
            if (fristLoad) {
                fristLoad = false
                startCloseCountdown()
            }
            ready = true
        } else {
            ready = false
        }

    }

    /**
     * Returns without starting the ticker when the bar has no countdown view. Because dataShown is
     * already set, later data does not retry until dataShown is cleared.
     */
    @SuppressLint("SetTextI18n")
    private fun setCountDownTime(time: Int) {
        if (countDownTv == null) return
        countDownTime = time
        LogUtil.logWarnWithTag(tag, "setTime  chat=  countDownTime  = $countDownTime")
        countDownTv?.text = CommonUtil.formatDurationHms(countDownTime)
        startTicker()
    }


    @SuppressLint("CheckResult")
    private fun startCloseCountdown() {
        cancelCountDown()
        // Emits ticks 0 to 5 one second apart, starting at once, and completes after the sixth
        // tick. The mapped 5..0 values are not used; completion starts the hide animation about
        // five seconds after the first data.
        Observable
            .interval(0, 1, TimeUnit.SECONDS)
            .take(6)
            .map(CountdownMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(disposable: Disposable) {
                    countDownDisposable = disposable
                }

                override fun onNext(t: Long) {

                }

                override fun onError(e: Throwable) {
                    cancelCountDown()
                }

                override fun onComplete() {
                    playHideAnimation()
                }

            })
    }

    private fun playSvgaEffect(index: Int) {
        // Set before the download, so further type 4 data skips the effect until loading fails or
        // playback finishes.
        svgaPlaying = true
        val name = if (index == 0) {
            "springFestivalLeft.svga"
        } else {
            "springFestivalRight.svga"
        }
        val url = ConfigManager.getInstance()
            .replaceResourceDomain("https://img.app.example/public/activity/2024/springFestival/liveRoom/appSvga/")

        // A null item means the file could not be loaded; the effect view is hidden and another
        // effect may play.
        downloadOrUseNetSVGA(url, name) { videoItem ->
            if (videoItem == null) {
                svgaPlaying = false
                svgaView?.setVisibleOrGoneNullable(false)
            } else {
                svgaView?.callback = object : SvgaAnimationCallback() {
                    override fun onFinished() {
                        super.onFinished()
                        svgaPlaying = false
                        svgaView?.setVisibleOrGoneNullable(false)
                    }
                }
                runOnBackground({
                    LogUtil.log(" isPlay onMainThread")
                    svgaView?.setVisibleOrGoneNullable(true)
                    svgaView?.setVideoItem(videoItem)
                    svgaView?.startAnimation()
                })

            }
        }
    }

    private fun startTicker() {
        cancelTicker()
        // Ticks once per second, starting immediately, and runs tickCountDown on the main thread
        // until cancelled.
        tickerDisposable =
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { tickCountDown() }
    }

    private fun cancelTicker() {
        tickerDisposable?.apply {
            if (!isDisposed) dispose()
        }
        tickerDisposable = null
    }

    private fun updateProgress(left: Long, right: Long) {
        val total = left + right
        // Example: 300 against 100 gives 75, kept as is; 900 against 100 gives 90, limited to 75
        // so the right side gets 25; 0 against 0 gives 50.
        processRatio = if (total == 0L) {
            50f
        } else {
            (left * 1f / total * 100)
        }

        if (processRatio > 75) {
            processRatio = 75f
        } else if (processRatio < 25) {
            processRatio = 25f
        }

        val llp = leftProcessIv?.layoutParams
        val llp2 = rightProcessIv?.layoutParams

        // The layout params must be ConstraintLayout params, since the cast throws otherwise; the
        // two horizontal weights always add up to 100.
        if (llp != null) {
            llp as ConstraintLayout.LayoutParams
            llp.horizontalWeight = processRatio
            leftProcessIv?.layoutParams = llp
        }

        if (llp2 != null) {
            llp2 as ConstraintLayout.LayoutParams
            llp2.horizontalWeight = 100 - processRatio
            rightProcessIv?.layoutParams = llp2
        }
    }

    private fun tickCountDown() {
        // Shows the current value and then lowers it, so a starting value of 3 shows 3, 2, 1 and
        // hides the bar on the fourth tick.
        if (countDownTime > 0) {
            LogUtil.logWarnWithTag(tag, "updateTime  chat=  countDownTime  = $countDownTime")
            countDownTv?.text = CommonUtil.formatDurationHms(countDownTime)
            countDownTime--
        } else {
            // At zero, the bar hides and the state resets, so the next data shows it again,
            // restarts the ticker and starts a new close countdown.
            fristLoad = true
            countDownTime = 0
            dataShown = false
            ready = false
            pkBarView?.let { setVisibleOrGone(it, false) }
            cancelTicker()
            cancelCountDown()
        }
    }

    override fun onAnimationStart(animation: Animation?) {

    }

    /**
     * The animation set does not keep its final state, so the bar is hidden here to keep it out of
     * view.
     */
    override fun onAnimationEnd(animation: Animation?) {
        pkBarView?.let { setVisibleOrGone(it, false) }
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }
}
