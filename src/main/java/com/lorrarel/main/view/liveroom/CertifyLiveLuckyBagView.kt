/*
 * Shows a live-room lucky bag with a countdown ring, a count badge and a shake animation. bind
 * stores the room and bag and calls refresh, which either hides the view and posts a hint event,
 * or shows the badge, starts the shake and runs startCountdown. Each tick arrives on the main
 * thread and updates the ring from the fixed totalTime, the clock text and the bag's lastTime.
 * When the countdown completes, the view is hidden and the hint event is posted. The subscription
 * and animator are kept in fields so that a restart, reset or detach can end them.
 */
package com.lorrarel.main.view.liveroom

import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.LuckyBagInfo
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.TimeUtils
import com.lorrarel.main.common.util.ViewVisibilityUtil
import com.lorrarel.main.view.progress.MultiplyRoundRectProgressLayout
import com.lorrarel.main.view.setVisibleOrGone
import events.EventBus
import io.reactivex.disposables.Disposable
import analytics.EventTracker
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer
import io.reactivex.functions.Function

class CertifyLiveLuckyBagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LiveRoomHeadThirdProcessView.FloatViewCallback {
    
    private var roomInfo: RoomInfo? = null
    private var luckyBagInfo: LuckyBagInfo? = null
    /**
     * Holds the running countdown subscription; it is set in onSubscribe and disposed before each
     * restart, in reset and on detach.
     */
    private var disposable: Disposable? = null
    /**
     * Holds the current shake animator so that a new shake, reset or detach can end it first.
     */
    private var animator: ObjectAnimator? = null
    
    companion object {
        private val TAG = "CertifyLiveLuckyBagView"
    }
    
    /** 倒计时总时长，用于计算进度 */
    private var totalTime = 0
    
    /** 是否结束  */
    private var isFinished = false
    
    init {
        LayoutInflater.from(context).inflate(getResourceLayout(), this)
        // The view stays disabled until showView enables it.
        isEnabled = false
    }
    
    private fun getResourceLayout(): Int {
        return R.layout.view_dir_bag_live_lucky
    }
    
    
    /**
     * 开始倒计时
     */
    fun startCountdown(second: Int) {
        if (second < 0) return
        // totalTime is taken only from the first call after it was cleared, so later restarts with
        // fewer seconds keep the original total and the ring keeps its place; reset and
        // sendHintEvent set it back to 0.
        if (totalTime == 0) {
            totalTime = second
        }
        // Ends any earlier countdown so that two timers never update the same views at once.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
            disposable = null
        }
        // Emits ticks 0..second, one per second with no initial delay, mapped to second - tick;
        // for example, second = 3 yields 3, 2, 1, 0 and then completes. Ticks run on the io
        // scheduler and are observed on the main thread because the callbacks touch views.
        Observable.intervalRange(0, (second + 1).toLong(), 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .map(object : Function<Long, Int> {
                override fun apply(tick: Long): Int {
                    return second - tick.toInt()
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    LogUtil.logDebugWithTag(TAG, "返回时间  ========  onSubscribe")
                }
                
                override fun onNext(i: Int) {
                    LogUtil.logDebugWithTag(TAG, "返回时间 ====== $i")
                    isFinished = false
                    // findViewById may return null, so each view access is null-safe.
                    val pro = findViewById<MultiplyRoundRectProgressLayout>(R.id.liveLuckyBagLayout)
                    pro?.setProgress(calcProgress(i, totalTime))
                    
                    if (i >= 0) {
                        if (findViewById<View>(R.id.tvLuckyBagTime) != null) {
                            setVisibleOrGone(findViewById(R.id.tvLuckyBagTime), true)
                            val tvLuckyBagTime = findViewById<TextView>(R.id.tvLuckyBagTime)
                            tvLuckyBagTime?.text = TimeUtils.formatMinuteSecondClock(i)
                        }
                        // Stores the remaining seconds on the bag so that a later refresh resumes
                        // from here instead of from the start.
                        luckyBagInfo?.lastTime = i
                    } else {
                        setVisibleOrGone(findViewById(R.id.tvLuckyBagTime), false)
                    }
                }
                
                override fun onError(e: Throwable) {
                    LogUtil.logDebugWithTag(TAG, "返回时间  ========" + e.message)
                }
                
                override fun onComplete() {
                    LogUtil.logDebugWithTag(TAG, "返回时间  ========  onComplete")
                    val pro = findViewById<MultiplyRoundRectProgressLayout>(R.id.liveLuckyBagLayout)
                    // Forces a full ring at completion, because calcProgress returns 0 for the
                    // final tick of 0.
                    pro?.setProgress(100)
                    isFinished = true
                    if (findViewById<View>(R.id.ivLiveLuckyBag) != null) {
                        findViewById<ImageView>(R.id.ivLiveLuckyBag)?.setImageResource(R.drawable.ic_lucky_bag_small_icon_clude)
                        findViewById<ImageView>(R.id.ivLiveLuckyBag)?.isClickable = true
                    }
                    // On completion, clears the bag, hides the view and posts the hint event, in
                    // the same way as refresh does for an empty bag.
                    luckyBagInfo = null
                    visibility = View.GONE

                    sendHintEvent()
                }
            })
    }
    
    fun openLuckyBagPage() {
        EventTracker.onEvent(
            "999327"
        )
        // Tracks the click, then opens the bag's url through CommonUtils with the stored roomInfo;
        // either value may be null here.
        CommonUtils.enterRoomSimple(context, roomInfo, luckyBagInfo?.url, "福袋", 1)
    }
    
    fun refresh() {
        luckyBagInfo?.let {
            // num and lastTime are unwrapped with !!, so a bound bag must have both set or this
            // throws. The bag is shown only when both are positive.
            if (it.num!! > 0 && it.lastTime!! > 0) {
                if (it.num!! > 1) {
                    ViewVisibilityUtil.show(findViewById(R.id.luckyBagCountTv))
                    var countTxt = it.num.toString()
                    // Counts above 99 are capped as "99+". A count of exactly 1 hides the badge.
                    if (it.num!! > 99) countTxt = "99+"
                    findViewById<TextView>(R.id.luckyBagCountTv)?.text = countTxt
                } else {
                    ViewVisibilityUtil.hide(findViewById(R.id.luckyBagCountTv))
                }
                //显示口袋时开启晃动动画
                playShakeAnimation()
                startCountdown(it.lastTime!!)
            } else {
                luckyBagInfo = null
                visibility = View.GONE
                sendHintEvent()
            }
        } ?: run {
            luckyBagInfo = null
            visibility = View.GONE
            sendHintEvent()
        }
    }
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the shake and disposes the countdown so that no tick updates the views after the
        // view leaves the window.
        if (animator != null) {
            animator!!.end()
            animator = null
        }
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable!!.dispose()
            }
            disposable = null
        }
    }
    
    /**
     * 计算百分比
     */
    fun calcProgress(present: Int, last: Int): Int {
        // Returns 0 when either value is 0, which also avoids dividing by zero. Otherwise the
        // remaining fraction is floored to two decimals and inverted; for example, present 30 and
        // last 120 give 0.25, then 100 * 0.75 = 75.
        return if (present == 0 || last == 0) {
            0
        } else
            (100 * (1 - BigDecimal(present).divide(BigDecimal(last), 2, RoundingMode.FLOOR)
                .toDouble())).toInt()
    }
    
    
    /**
     * 停止动画和倒计时
     */
    fun reset() {
        if (animator != null) {
            animator!!.end()
            animator = null
        }
        // Marks the bag finished and clears totalTime so that the next startCountdown takes a
        // fresh total.
        isFinished = true
        totalTime = 0
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable!!.dispose()
            }
            disposable = null
        }
    }
    
    fun sendHintEvent() {
        /**
         * 口袋消失时发送提示事件
         */
        totalTime = 0
        // Posts the hint action through the shared EventBus with no payload.
        EventBus.getInstance().post(
            "action_lucky_bag_hint",
            1048581,
            null
        )
    }
    
    /**
     * Replaces the room and bag, then refresh decides whether to show or hide the view.
     */
    fun bind(roomInfo: RoomInfo?, luckyBag: LuckyBagInfo) {
        this.roomInfo = roomInfo
        luckyBagInfo = luckyBag
        refresh()
    }
    
    override fun showView() {
        // Plays the 300 ms scale-in from 0 to 1 and enables the view only while it is gone, so
        // repeated calls on a visible view do nothing.
        if (visibility == View.GONE) {
            val animatorScalePX = ObjectAnimator.ofFloat(this, View.SCALE_X, 0.0f, 1.0f)
            val animatorScalePY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0.0f, 1.0f)
            val scaleSet = AnimatorSet()
            scaleSet.duration = 300
            scaleSet.playTogether(animatorScalePX, animatorScalePY)
            scaleSet.setTarget(this)
            scaleSet.start()
            isEnabled = true
            visibility = View.VISIBLE
        }
    }
    
    /**
     * 晃动动画
     * 逻辑：时间百分比 ： 旋转角度  抖动方向  旋转角度不会超过20度  结束时候回到原始位置
     * 0.0f ： 0.0f 不抖动
     * 0.1f  ： -20.0 逆时针转20度
     * 0.2f : +20.0 顺时针转20度
     * 0.3f  ： -20.0 逆时针转20度
     * 0.4f  :  +20.0 顺时针转20度
     * 0.5f ： -20.0 逆时针转20度
     * 0.6f :  +20.0 顺时针转20度
     * 0.7f  ： -20.0 逆时针转20度
     * 0.8f :  +20.0 顺时针转20度
     * 0.9f  :  -20.0逆时针转20度
     * 1.0f     ：   0.0 不抖动
     */
    fun playShakeAnimation() {
        val pvh = PropertyValuesHolder.ofKeyframe(
            "rotation",
            Keyframe.ofFloat(0.0f, 0.0f),
            Keyframe.ofFloat(0.1f, -20.0f),
            Keyframe.ofFloat(0.2f, 20.0f),
            Keyframe.ofFloat(0.3f, -20.0f),
            Keyframe.ofFloat(0.4f, 20.0f),
            Keyframe.ofFloat(0.5f, -20.0f),
            Keyframe.ofFloat(0.6f, 20.0f),
            Keyframe.ofFloat(0.7f, -20.0f),
            Keyframe.ofFloat(0.8f, 20.0f),
            Keyframe.ofFloat(0.9f, -20.0f),
            Keyframe.ofFloat(1.0f, 0.0f)
        )
        // Ends any running shake before it is replaced, so only one animator drives the icon.
        animator?.end()
        animator = ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(R.id.ivLiveLuckyBag), pvh)
        animator?.duration = 2000
        // repeatCount 5 gives six runs of 2000 ms, which is about 12 seconds of shaking on the
        // ivLiveLuckyBag image.
        animator?.repeatCount = 5
        animator?.start()
    }
}
