/*
 * Shows a two-team PK bar in a live room. The bar's data is fetched when the controller is built,
 * and fetched again when an "action_expand_native_widget" broadcast arrives while no bar exists.
 * applyData builds the bar inside rootView the first time it gets in-progress data, then fills in
 * both teams' totals and avatars and splits the bar width by their share. It also starts a
 * per-second countdown that hides the bar at zero, and on the first pass it schedules an automatic
 * collapse. The countdown and collapse paths share the flags isTimeStart, isFirstLaunch and
 * isDataInit and the two Disposables; tick clears them at zero, and release clears them when the
 * owner calls it.
 */
package com.lorrarel.main.common.util.activities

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
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.HomeHotApplyHelper
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.liveroom.LiveFoolActivityView

import events.EventBus
import events.BroadcastManager
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer
import io.reactivex.functions.Function
import io.reactivex.functions.Consumer

/**
 * 直播间年度预选赛 pkBar 控制器
 */
class LivePkBarController(
    activity: Activity?,
    rootView: View?,
    roomId: String,
    roomType: Int) : BroadcastManager.BroadcastListener,
    Animation.AnimationListener {
    private val rootView: View?
    private var annualQualifiersLayout: View? = null
    /**
     * Container whose children animationOut searches for the one tagged with activityTag, to aim
     * the exit animation at it.
     */
    private var activityContainer: RelativeLayout? = null
    /**
     * Seconds left. tick decrements it, and onReceive reads it to decide whether showing the bar
     * again makes sense.
     */
    private var countDownTime = 0
    private var countDownText: TextView? = null
    val activity: Activity?
    val roomId: String
    val roomType: Int
    private var leftImage: ImageView? = null
    private var rightImage: ImageView? = null
    private var leftHead: ImageView? = null
    private var rightHead: ImageView? = null
    private var pkLeftTv: TextView? = null
    private var pkRightTv: TextView? = null
    /**
     * view_activity_id from the most recently applied data, compared with child tags as strings.
     */
    private var activityTag: String? = null
    private var animationSet: AnimationSet? = null
    /**
     * True only after applyData has handled a bean that is in progress; cleared whenever data is
     * missing, not running, or the countdown ends.
     */
    private var isDataInit = false
    /**
     * Per-second countdown subscription, created by updateTime and disposed by cancelTime.
     */
    private var timeSubscribe: Disposable? = null
    /**
     * Keeps setTime to once per countdown run; tick at zero and release clear it.
     */
    private var isTimeStart = false
    /**
     * Auto-collapse subscription, captured in onSubscribe so cancelLoadData2 can dispose it before
     * it completes.
     */
    private var eventSubscribe: Disposable? = null
    private val TAG = LivePkBarController::class.java.simpleName
    /**
     * Left side's share on a 0..100 scale, clamped by updateBar to 25..75 and reset to 50 by
     * release.
     */
    private var percent = 50f
    /**
     * Lets only the first applyData after construction or after a reset schedule the
     * auto-collapse.
     */
    private var isFirstLaunch = true
    private var broadcastManager: BroadcastManager? = null
    private var broadcastListener: BroadcastReceiver? = null
    /**
     * Registers the receiver before the first load so later expand broadcasts can trigger a
     * reload; it stays registered until release.
     */
    init {
        this.activity = activity
        this.rootView = rootView
        this.roomId = roomId
        this.roomType = roomType
        broadcastManager = EventBus.getInstance().broadcastManager
        broadcastListener = broadcastManager?.createReceiver(this)
        val filter = IntentFilter()
        filter.addAction("action_expand_native_widget")
        broadcastManager?.registerReceiver(broadcastListener, filter)
        loadData()
    }

    /**
     * Disposes the auto-collapse timer so its onComplete never runs animationOut; once the field
     * is null, further calls do nothing.
     */
    fun cancelLoadData2() {
        if (eventSubscribe != null) {
            eventSubscribe?.dispose()
            eventSubscribe = null
        }
    }

    /**
     * Collapses the bar, either by animating it toward the matching activity view or by hiding it
     * at once. The auto-collapse timer is cancelled first so a tap and the timer cannot both act.
     */
    private fun animationOut() {
        // 快速点击时忽略
        if (CommonUtil.isFastClick()) {
            return
        }
        cancelLoadData2()
        // Records whether a branch below has already hidden or started hiding the bar; if none did
        // (for example, there is no container), the bar is hidden at the end.
        var animationOut = false
        if (activityContainer != null) {
            val childCount = activityContainer!!.childCount
            var view: LiveFoolActivityView? = null
            for (i in 0 until childCount) {
                val v = activityContainer!!.getChildAt(i)
                // The first child whose tag string equals activityTag is taken as the target.
                if (TextUtils.equals(activityTag, v!!.tag.toString())) {
                    view = activityContainer!!.getChildAt(i) as LiveFoolActivityView
                    break
                }
            }
            if (view != null) {
                animationOut = true
                val pkLayoutY = annualQualifiersLayout?.y
                // The x target is the view's left edge minus half its width. The y target is the
                // view's vertical centre measured from the bar's top.
                val x = view.x - view.width / 2
                var y = view.y + view.height / 2
                //判断以下两个y的高低
                if (pkLayoutY!! > y) {
                    y = -(pkLayoutY - y)
                } else {
                    y -= pkLayoutY
                }
                // Halves the width and keeps the height, using the default pivot at the view's
                // top-left.
                val scaleAnimation = ScaleAnimation(
                    1.0f,
                    0.5f,
                    1.0f,
                    1.0f)
                val pAnimation = TranslateAnimation(
                    0.5f,
                    x,
                    0.5f,
                    y)
                val alphaAnimation = AlphaAnimation(1f, 0f)
                // The 1000 ms duration is applied to all three child animations. The listener is
                // this object, whose onAnimationEnd hides the bar, because a view animation does
                // not change the view's real visibility.
                animationSet = AnimationSet(true)
                animationSet?.addAnimation(scaleAnimation)
                animationSet?.addAnimation(pAnimation)
                animationSet?.addAnimation(alphaAnimation)
                animationSet?.duration = 1000
                animationSet?.setAnimationListener(this)
                if (annualQualifiersLayout != null) {
                    annualQualifiersLayout?.startAnimation(animationSet)
                }
            } else {
                // No tagged target was found, so the bar is hidden without animation.
                if (annualQualifiersLayout != null) {
                    setVisibleOrGone(this.annualQualifiersLayout!!, false)
                    animationOut = true
                }
            }
        }
        if (!animationOut) {
            if (annualQualifiersLayout != null) {
                setVisibleOrGone(this.annualQualifiersLayout!!, false)
            }
        }
    }

    /**
     * Posts rid=roomId. Only a 200 response with a non-null body reaches applyData; failures are
     * ignored and the bar is left as it is.
     */
    private fun loadData() {
        val call = NSRequestParams()
        call.put("rid", roomId)
        HttpClient.getInstance()
            .getPlain("https://www.live-api.example/activity/activity_2024Preliminary/getPkData", call,
                object : JsonHttpResponseHandler<EventActivities>() {
                    override fun onSuccess(statusCode: Int,
                                           response: String?,
                                           responseStr: String?,
                                           data: EventActivities?) {
                        if (statusCode == 200) {
                            if (data != null) {
                                applyData(data.data)
                            }
                        }
                    }

                    override fun onFailure(errorNo: Int, strMsg: String?) {}
                })
    }

    /**
     * Creates the bar and inserts it into rootView. It returns without creating anything for an
     * empty roomId, roomType 18, 19 or 8, or a null rootView; annualQualifiersLayout then stays
     * null, so applyData calls this again on each later update.
     */
    private fun initView() {
        if (TextUtils.isEmpty(roomId)) {
            return
        }
        if (roomType == 18 || roomType == 19 || roomType ==8) {
            return
        }
        if (rootView == null) {
            return
        }
        val inflater = LayoutInflater.from(activity)
        // Inflated without a parent, so its layout params come from the params built below.
        annualQualifiersLayout = inflater.inflate(R.layout.layout_hello_2024_pk_annual_qualifiers, null)
        countDownText = annualQualifiersLayout?.findViewById(R.id.roomTimeTitle)
        leftImage = annualQualifiersLayout?.findViewById(R.id.leftProcessIv)
        rightImage = annualQualifiersLayout?.findViewById(R.id.rightProcessIv)
        leftHead = annualQualifiersLayout?.findViewById(R.id.leftIv)
        rightHead = annualQualifiersLayout?.findViewById(R.id.rightIv)
        pkLeftTv = annualQualifiersLayout?.findViewById(R.id.pkLeftTv)
        pkRightTv = annualQualifiersLayout?.findViewById(R.id.pkRightTv)
        // One typeface is shared by both totals and the countdown text; it is null when there is
        // no activity.
        val typeface1 = if (activity!=null) HomeHotApplyHelper.instance.getDinTypeface(activity!!) else null
        pkLeftTv?.typeface = typeface1
        pkRightTv?.typeface = typeface1
        countDownText?.typeface = typeface1
        val closeView = annualQualifiersLayout?.findViewById<View>(R.id.closePkBar)
        // Tapping close takes the same path as the timed collapse, including the fast-click check.
        closeView?.setOnClickListener(View.OnClickListener { animationOut() })
        activityContainer = rootView.findViewById(R.id.rl_activity_container)
        val parentView = rootView.findViewById<View>(R.id.ll_mblive_head)
        try {
            // In a RelativeLayout, the bar is aligned to the bottom of ns_live_video and inserted
            // right after ll_mblive_head. For example, a head at index 3 puts the bar at 4, so it
            // draws above the head. A head at index 0, or no head, appends the bar on top of all
            // children.
            if (rootView is RelativeLayout) {
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT)
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ns_live_video)
                val index = parentView?.let { rootView.indexOfChild(it) }
                if (index != null && index > 0) {
                    rootView.addView(annualQualifiersLayout, index + 1, params)
                } else {
                    rootView.addView(annualQualifiersLayout, params)
                }
            } else if (rootView is ConstraintLayout) {
                // In a ConstraintLayout, the bar sits below the video with a 50 dp top margin and
                // is inserted two positions after the head. Any exception from adding the view is
                // swallowed.
                val params = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT)
                params.topToBottom = R.id.ns_live_video
                params.topMargin = dpIntToPx(activity, 50)
                val index = parentView?.let { rootView.indexOfChild(it) }
                if (index != null && index > 0) {
                    rootView.addView(annualQualifiersLayout, index + 2, params)
                } else {
                    rootView.addView(annualQualifiersLayout, params)
                }
            }
        } catch (e: Throwable) {
        }
        LogUtil.logWarnWithTag("EventControlActivitiesManager", "initView")
    }

    /**
     * Resets the flags so a later applyData starts fresh, unregisters the receiver, stops the
     * animation and both timers, and detaches the bar from its parent and from rootView.
     */
    fun release() {
        isFirstLaunch = true
        isDataInit = false
        isTimeStart = false
        /**
         * 回收
         */
        broadcastManager?.unregisterReceiver(broadcastListener)
        if (animationSet != null) {
            animationSet?.cancel()
            animationSet?.setAnimationListener(null)
        }
        cancelTime()
        cancelLoadData2()
        // Returns the split to the even starting value used when both totals are zero.
        percent = 50f
        if (annualQualifiersLayout != null) {
            try {
                val parent = annualQualifiersLayout?.parent
                if (parent != null) {
                    (parent as ViewGroup).removeView(annualQualifiersLayout)
                }
            } catch (e: Throwable) {
            }
        }
        if (rootView != null) {
            try {
                if (rootView is ViewGroup) {
                    if (annualQualifiersLayout != null) {
                        (rootView as ViewGroup).removeView(annualQualifiersLayout)
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * 根据活动数据刷新 pkBar
     */
    fun applyData(bean: ActivitiesData?) {
        // A null bean, a missing or finishing activity, or a status other than 2 clears isDataInit
        // and stops here; a status other than 2 also hides the bar.
        if (bean != null) {
            if (activity == null || activity!!.isFinishing) {
                isDataInit = false
                return
            }
            val status: Int = bean.status
            //非进行中
            if (status != 2) {
                if (annualQualifiersLayout != null) {
                    setVisibleOrGone(this.annualQualifiersLayout!!, false)
                }
                isDataInit = false
                return
            }
            // The view is created lazily on the first in-progress data. If initView declines, the
            // null-checked view steps below do nothing.
            if (annualQualifiersLayout == null) {
                initView()
            }
            // For type 5, every update resets countDownTime to surplus_time; for other types, the
            // value is set only when setTime starts a run.
            if (bean.type == 5) {
                countDownTime = bean.surplus_time
            }
            //只开始一次
            if (!isTimeStart) {
                isTimeStart = true
                setTime(bean.surplus_time)
            }

            // For type 2, visibility follows the countdown: shown while time remains, hidden at
            // zero.
            if (bean.type == 2) {
                if (annualQualifiersLayout != null) {
                    setVisibleOrGone(
                        this.annualQualifiersLayout!!,
                        countDownTime > 0)
                }
            }
            //记录最后一次显示的活动的tag
            activityTag = bean.view_activity_id
            val teamList = bean.teamList
            // Only a list of exactly two teams is used. Self is the team whose rid equals roomId,
            // otherwise index 1. Example: roomId r1 with [A(r2), B(r1)] gives self B and opponent
            // A; if neither rid matches, self is B as well.
            if (teamList != null && teamList.size == 2) {
                val teamSelf: ActivitiesTeam? = if (teamList[0]?.rid == roomId) {
                    teamList[0]
                } else {
                    teamList[1]
                }
                val teamOppo: ActivitiesTeam? = if (teamList[0]?.rid == roomId) {
                    teamList[1]
                } else {
                    teamList[0]
                }
                //修改数据
                val totalprice1 = teamSelf?.totalprice ?: 0L
                val totalprice2 = teamOppo?.totalprice ?: 0L
                updateBar(totalprice1, totalprice2)
                pkLeftTv?.text = "$totalprice1"
                pkRightTv?.text = "$totalprice2"
                ImageLoader.loadHeadImage(activity, teamSelf?.headimage, leftHead)
                ImageLoader.loadHeadImage(activity, teamOppo?.headimage, rightHead)
            }
            if (isFirstLaunch) {
                isFirstLaunch = false
                //6秒后自动收起
                loadData2()
            }
            isDataInit = true
        }else{
            isDataInit = false
        }
    }

    /**
     * Needs the countdown text view, otherwise returns. It shows the starting value at once, then
     * updateTime's first tick at zero delay shows the same value again and begins decrementing.
     */
    private fun setTime(time: Int) {
        if (countDownText == null) {
            return
        }
        countDownTime = time
        LogUtil.logWarnWithTag(TAG, "setTime  chat=  countDownTime  = $countDownTime")
        if (countDownText != null) {
            countDownText?.text = CommonUtil.formatDurationHms(countDownTime)
        }
        updateTime()
    }

    /**
     * Other events are ignored. With no bar, the data is fetched again; with a bar, it is shown
     * again only while time remains.
     */
    override fun onReceive(event: String?, errorCode: Int, result: Bundle?) {
        when (event) {
            "action_expand_native_widget" -> {
                LogUtil.logWarnWithTag(TAG, "annualQualifiersLayout is null :" + (annualQualifiersLayout == null))
                LogUtil.logWarnWithTag(TAG, "countDownTime :$countDownTime")
                if (annualQualifiersLayout == null) {
                    //加载活动数据
                    loadData()
                } else {
                    if (countDownTime > 0) {
                        setVisibleOrGone(this.annualQualifiersLayout!!, true)
                    }
                }
            }
        }
    }

    /**
     * 6秒倒计时，结束后收起 pkBar
     */
    private fun loadData2() {
        cancelLoadData2()

        // interval(0, 1 s).take(6) emits at 0 through 5 seconds and completes right after the
        // sixth item, so collapse happens about five seconds after subscribing. The mapped values
        // are discarded.
        Observable.interval(
            0,
            1,
            TimeUnit.SECONDS)
            .take(6)
            .map(CountdownMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                // Stored here, before any emission, so a cancel during the run stops it.
                override fun onSubscribe(d: Disposable) {
                    eventSubscribe = d
                }

                override fun onNext(t: Any) {}

                // On error the timer is only disposed; no collapse happens.
                override fun onError(e: Throwable) {
                    cancelLoadData2()
                }

                // Runs on the main thread because of observeOn, so animationOut can touch views.
                override fun onComplete() {
                    animationOut()
                }
            })
    }

    /**
     * Replaces any running countdown. It emits immediately and then every second on the main
     * thread, never completes, and ends only through cancelTime.
     */
    private fun updateTime() {
        cancelTime()
        timeSubscribe = Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Any?> {
                override fun accept(o: Any?) {
                    tick()
                }
            })
    }

    /**
     * Accepts a null or already disposed subscription and always leaves the field null.
     */
    private fun cancelTime() {
        if (timeSubscribe != null && !timeSubscribe!!.isDisposed) {
            timeSubscribe?.dispose()
        }
        timeSubscribe = null
    }

    /**
     * Example: 300 against 100 gives 75, leaving the right side 25; 900 against 100 gives 90,
     * clamped to 75; 0 against 0 gives 50. The weights are written to ConstraintLayout params, so
     * both images must sit in a ConstraintLayout.
     */
    private fun updateBar(selfSum: Long, oppoSum: Long) {
        this.percent = if (selfSum + oppoSum == 0L) 50f else selfSum * 1.0f / (selfSum + oppoSum) * 100
        // 设定最小比例为25% 最大75%
        if (this.percent > 75) {
            this.percent = 75f
        } else if (this.percent < 25) {
            this.percent = 25f
        }
        val lParams = leftImage?.layoutParams
        val lParams2 = rightImage?.layoutParams
        if (lParams != null) {
            val pm = lParams as ConstraintLayout.LayoutParams
            pm.horizontalWeight = this.percent
            leftImage?.layoutParams = pm
        }
        if (lParams2 != null) {
            val pm2 = lParams2 as ConstraintLayout.LayoutParams
            pm2.horizontalWeight = 100 - this.percent
            rightImage?.layoutParams = pm2
        }
    }

    /**
     * Example: a countDownTime of 3 shows 3, 2 and 1 over three ticks. The fourth tick sees 0,
     * hides the bar, and clears the flags so the next in-progress applyData restarts both the
     * countdown and the auto-collapse.
     */
    private fun tick() {
        if (countDownTime> 0) {
            LogUtil.logWarnWithTag(TAG, "updateTime  chat=  countDownTime  = $countDownTime")
            if (countDownText != null) {
                countDownText?.text = CommonUtil.formatDurationHms(countDownTime)
            }
            countDownTime--
        } else {
            isFirstLaunch = true
            countDownTime = 0
            isTimeStart = false
            isDataInit = false
            if (annualQualifiersLayout != null) {
                setVisibleOrGone(this.annualQualifiersLayout!!, false)
            }
            cancelTime()
            cancelLoadData2()
        }
    }
    override fun onAnimationStart(animation: Animation?) {}
    /**
     * Hides the bar once the exit animation finishes; the animation alone does not keep it hidden.
     */
    override fun onAnimationEnd(animation: Animation?) {
        if (annualQualifiersLayout != null) {
            setVisibleOrGone(this.annualQualifiersLayout!!, false)
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {}
    /**
     * Maps interval index n to 5 - n, so 0..5 becomes 5..0; the input must be a non-null Number.
     */
    private object CountdownMapper : Function<Any, Long> {
        override fun apply(o: Any): Long {
            return (5 - (o as Number?)!!.toLong())
        }
    }
}
