/*
 * Shows a shaking lucky-bag icon in a live room, with a one-second countdown, a progress ring and
 * a remaining-count badge, and hides itself when the countdown ends or the bag data is used up.
 * bindLuckyBag stores the room and bag and calls refreshView, which either starts the shake and
 * startCountdown or clears the bag and hides the view. Each tick writes the remaining seconds back
 * into the bag's end_seconds and updates the time label and progress; completion hides the view,
 * calls resetHint and posts a refresh event. The countdown subscription and rotateAnimator are
 * cancelled by a new countdown, reset and onDetachedFromWindow, while remainingSeconds holds the
 * progress total until reset or resetHint zero it.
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
import analytics.EventTracker
import events.EventBus
import com.lorrarel.main.R
import com.lorrarel.main.bean.RedBagBean
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.TimeUtils
import com.lorrarel.main.common.util.ViewVisibilityUtil
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.progress.MultiplyRoundRectProgressLayout
import io.reactivex.disposables.Disposable
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer
import io.reactivex.functions.Function

class BossRequirementRedPacketTouristsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LiveRoomHeadThirdProcessView.FloatViewCallback {

    /**
     * Set in onSubscribe and cancelled before a new countdown starts, in reset and on detach.
     */
    private var timerDisposable: Disposable? = null
    private var rotateAnimator: ObjectAnimator? = null
    /**
     * Its end_seconds is overwritten on every tick; set to null when the countdown completes or
     * the data has no count or time left.
     */
    private var luckyBagInfo: RedBagBean? = null
    /**
     * Badge count copied at bind time; ticks never update it.
     */
    private var surplusCount = 0
    private var finished = false
    private var roomInfo: RoomInfo? = null
    /**
     * Total seconds that progress is measured against, taken only from the first startCountdown
     * call after it was zero.
     */
    private var remainingSeconds = 0

    init {
        LayoutInflater.from(context).inflate(getResourceLayout(), this)
        findViewById<ImageView>(R.id.ivLiveLuckyBag)!!
                .setImageResource(R.drawable.ic_online_new_bag)
        // Stays disabled until showView runs its scale-in.
        isEnabled = false
    }

    fun startCountdown(seconds: Int) {
        if (seconds < 0) {
            return
        }

        // Keeps the first total, so a 60 s countdown restarted at 45 s still measures progress
        // against 60.
        if (remainingSeconds == 0) {
            remainingSeconds = seconds
        }

        // Cancels any running countdown so two timers never update the same views.
        if (timerDisposable != null && !timerDisposable!!.isDisposed) {
            timerDisposable!!.dispose()
            timerDisposable = null
        }

        // Ticks 0..seconds arrive one second apart, starting immediately, and CountdownMapper
        // turns them into remaining seconds: seconds = 3 gives 3, 2, 1, 0 and then onComplete,
        // while 0 gives a single 0 tick.
        val value = seconds
        //倒计时
        Observable.intervalRange(0, (value + 1).toLong(), 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .map(CountdownMapper(seconds))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Int> {
                fun onTick(remaining: Int) {
                    LogUtil.logDebugWithTag(TAG, "返回时间 ====== $remaining")
                    finished = false
                    // With 45 remaining of a 60 total this sets 25; a remaining of 0 yields 0
                    // here, and onComplete then sets 100.
                    findViewById<MultiplyRoundRectProgressLayout>(R.id.liveLuckyBagLayout)
                            ?.setProgress(calculateProgressPercent(remaining, remainingSeconds))

                    if (remaining >= 0) {
                        if (findViewById<TextView>(R.id.tvLuckyBagTime) != null) {
                            setVisibleOrGone(findViewById<TextView>(R.id.tvLuckyBagTime), true)
                            findViewById<TextView>(R.id.tvLuckyBagTime)?.setText(
                                TimeUtils.formatMinuteSecondClock(remaining.toLong())
                            )
                        }

                        if (luckyBagInfo != null) {
                            // Writing the time back lets a later refreshView restart the countdown
                            // from what is left.
                            luckyBagInfo?.end_seconds = remaining
                        }
                    } else {
                        setVisibleOrGone(findViewById<TextView>(R.id.tvLuckyBagTime), false)
                    }
                }

                override fun onComplete() {
                    LogUtil.logDebugWithTag(TAG, "返回时间  ========  onComplete")
                    findViewById<MultiplyRoundRectProgressLayout>(R.id.liveLuckyBagLayout)
                            ?.setProgress(100)
                    finished = true
                    if (findViewById<ImageView>(R.id.ivLiveLuckyBag) != null) {
                        // Runs before luckyBagInfo is cleared below, because it reads icon1.
                        ImageLoader.loadImageCacheData(
                            context,
                            luckyBagInfo?.icon1,
                            findViewById<ImageView>(R.id.ivLiveLuckyBag)
                        )
                        findViewById<ImageView>(R.id.ivLiveLuckyBag)?.isClickable = true
                    }
                    luckyBagInfo = null
                    visibility = GONE
                    // Zeroes remainingSeconds so the next bag's countdown takes its own total.
                    resetHint()
                    EventBus.getInstance().post("action_refresh_year_bag")
                }

                override fun onError(e: Throwable) {
                    LogUtil.logDebugWithTag(TAG, "返回时间  ========${e.message}")
                }

                override fun onSubscribe(d: Disposable) {
                    // Kept so reset, onDetachedFromWindow and the next startCountdown can cancel
                    // this timer.
                    timerDisposable = d
                    LogUtil.logDebugWithTag(TAG, "返回时间  ========  onSubscribe")
                }

                override fun onNext(value: Int) {
                    this.onTick(value)
                }
            })
    }

    class CountdownMapper(private val cutDownStart: Int) : Function<Long, Int> {
        /**
         * Tick 0 maps to the start value and each later tick to one second less.
         */
        fun toRemainingSeconds(tick: Long): Int {
            return cutDownStart - tick.toInt()
        }

        override fun apply(tick: Long): Int {
            return toRemainingSeconds(tick)
        }
    }

    fun openRedBagWebPage() {
        EventTracker.onEvent("999327")
        // Passes the current bag's url, which is null once the countdown has completed or the bag
        // was cleared.
        CommonUtils.enterRoomSimple(context, roomInfo, luckyBagInfo?.url, "春节红包", 2)
    }

    fun reset() {
        visibility = GONE
        if (rotateAnimator != null) {
            rotateAnimator!!.end()
            rotateAnimator = null
        }
        finished = true
        // Zeroing the total makes the next startCountdown take a fresh one.
        remainingSeconds = 0
        if (timerDisposable != null) {
            if (!timerDisposable!!.isDisposed) {
                timerDisposable!!.dispose()
            }
            timerDisposable = null
        }
    }

    fun resetHint() {
        remainingSeconds = 0
        EventBus.getInstance()
            .post("action_lucky_bag_hint2", 1048581, null)
    }

    //倒计时已走过的百分比
    fun calculateProgressPercent(time: Int, otherTime: Int): Int {
        // Returns the elapsed share as 0 to 100: remaining/total is floored to two decimals and
        // subtracted from 1, so 45 of 60 gives 0.75 and then 25; a zero on either side returns 0,
        // which also avoids dividing by zero.
        if (time == 0 || otherTime == 0) {
            return 0
        }
        val current = BigDecimal(time)
        val max = BigDecimal(otherTime)
        val percent = 1 - current.divide(
            max,
            2,
            RoundingMode.FLOOR
        ).toDouble()
        return (percent * 100).toInt()
    }

    fun bindLuckyBag(roomInfo: RoomInfo?, luckyBagInfo: RedBagBean) {
        this.roomInfo = roomInfo
        this.luckyBagInfo = luckyBagInfo
        this.surplusCount = luckyBagInfo.surplus_count
        // refreshView never makes the view visible; only showView does.
        refreshView()
    }

    fun refreshView() {
        if (luckyBagInfo != null) {
            ImageLoader.loadImageCacheData(
                context,
                luckyBagInfo?.icon1,
                findViewById<ImageView>(R.id.ivLiveLuckyBag)
            )
            // The bag is shown only with both a positive remaining count and positive seconds
            // left; otherwise it falls through to being cleared and hidden.
            if (luckyBagInfo?.surplus_count!! > 0 && luckyBagInfo?.end_seconds!! > 0) {
                //数量设置
                findViewById<TextView>(R.id.luckyBagCountTv)?.text = surplusCount.toString()
                ViewVisibilityUtil.show(findViewById<TextView>(R.id.luckyBagCountTv))

                //红包抖动动画设置
                startShakeAnimation()
                //红包倒计时
                startCountdown(luckyBagInfo?.end_seconds!!)
                return
            }
        }
        luckyBagInfo = null
        visibility = GONE
        resetHint()
    }

    fun startShakeAnimation() {
        // Swings between -20 and 20 degrees every tenth of the cycle and starts and ends at 0.
        val keyFrameRotate = PropertyValuesHolder.ofKeyframe(
            "rotation", Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(0.1f, -20f), Keyframe.ofFloat(0.2f, 20f),
            Keyframe.ofFloat(0.3f, -20f), Keyframe.ofFloat(0.4f, 20f),
            Keyframe.ofFloat(0.5f, -20f), Keyframe.ofFloat(0.6f, 20f),
            Keyframe.ofFloat(0.7f, -20f), Keyframe.ofFloat(0.8f, 20f),
            Keyframe.ofFloat(0.9f, -20f), Keyframe.ofFloat(1f, 0f)
        )
        // Ends any earlier shake so two animators never drive the icon's rotation at once.
        rotateAnimator?.end()
        rotateAnimator = ObjectAnimator.ofPropertyValuesHolder(
            findViewById<ImageView>(R.id.ivLiveLuckyBag),
            keyFrameRotate
        )
        rotateAnimator?.duration = 2000
        // Five repeats after the first run give six 2-second shakes, 12 seconds in all.
        rotateAnimator?.repeatCount = 5

        rotateAnimator?.start()
    }

    override fun showView() {
        // Animates only when hidden, so calls while already visible do nothing.
        if (visibility == GONE) {
            val scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 0f, 1f)
            val scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0f, 1f)
            val scaleAnim = AnimatorSet()
            scaleAnim.duration = 300
            scaleAnim.playTogether(scaleX, scaleY)
            scaleAnim.setTarget(this)
            scaleAnim.start()
            isEnabled = true
            visibility = VISIBLE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the animator and the timer so neither keeps touching this view after it leaves the
        // window.
        if (rotateAnimator != null) {
            rotateAnimator!!.end()
            rotateAnimator = null
        }
        if (timerDisposable != null) {
            if (!timerDisposable!!.isDisposed) {
                timerDisposable!!.dispose()
            }
            timerDisposable = null
        }
    }

    fun getRoomOneLuckyBagId(): Int {
        // Always returns 0.
        return 0
    }
    private fun getResourceLayout(): Int {
        return R.layout.view_lucky_live_bag2_pictore
    }

    companion object {
        private const val TAG = "CertifyLiveLuckyBagView"
    }
}
