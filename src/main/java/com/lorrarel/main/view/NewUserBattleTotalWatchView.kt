/*
 * Shows a live-room watch task as an icon, a progress layout and a short label, redrawn by each
 * show() call according to the task's status. Status 1 starts an RxJava per-second countdown that
 * updates the label and progress, then switches to a reward-pending display when it completes.
 * Longer messages scroll through the LikeRunwayTextView, and its finish callback swaps them for a
 * static label. A rotation wiggle on the icon marks a pending reward. The disposable, animator and
 * lastDataBean fields are shared across calls, and the app-wide showTaskRewardTip flag lets the
 * reward message scroll only once; release() or detaching cancels the countdown and the wiggle.
 */
package com.lorrarel.main.view

import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.ChatMessage
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.bean.WatchTask
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.TimeUtils
import com.lorrarel.main.view.liveroom.LiveRoomHeadThirdProcessView
import com.lorrarel.main.view.progress.MultiplyRoundRectProgressLayout
import io.reactivex.disposables.Disposable
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.Observer

class NewUserBattleTotalWatchView @JvmOverloads constructor(
    val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(mContext, attrs, defStyleAttr), LiveRoomHeadThirdProcessView.FloatViewCallback {
    /**
     * Wiggle animator on the icon. startBreathingAnim builds it once and reuses it, countdown
     * ticks end it, and release and detach end it and null it so the next call rebuilds it.
     */
    var animator: ObjectAnimator? = null
    /**
     * Subscription of the running countdown, captured in onSubscribe so that a later show, release
     * or detach can cancel it.
     */
    var disposable: Disposable? = null
    /**
     * Bean from the previous show call; status 4 compares against it so the all-done message
     * scrolls only on a change into 4.
     */
    var lastDataBean: WatchTask? = null

    init {
        // Passing this as the root attaches the inflated children directly to this layout.
        LayoutInflater.from(context).inflate(
            R.layout.view_default_total_watch_new_user,
            this
        )
    }

    // Percentage of the task already watched, given the remaining time and the total
    fun getProgress(time: Int, number: Int): Int {
        // If either argument is 0, the result is 0. Otherwise the remaining/total ratio is floored
        // to two decimals and inverted, so time 150 and number 300 give 0.50, which becomes 50.
        if (time != 0 && number != 0) {
            val bigTime = BigDecimal(time)
            val bigNumber = BigDecimal(number)
            val bigData = bigTime.divide(bigNumber, 2, RoundingMode.FLOOR)
            val progress = (1 - bigData.toDouble()) * 100
            return progress.toInt()
        }
        return 0
    }

    /**
     * Stops the wiggle and the countdown so that neither keeps updating a view that has left the
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.end()
        animator = null
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable?.dispose()
            }
            disposable = null
        }
    }

    /**
     * Does the same cleanup as detaching, and also clears the runway finish callback so it cannot
     * rewrite the labels afterwards.
     */
    fun release() {
        (findViewById<View>(R.id.boxGet) as LikeRunwayTextView?)
            ?.runwayFinish = null
        (findViewById<View>(R.id.boxGet) as LikeRunwayTextView?)?.release()
        animator?.end()
        animator = null
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable?.dispose()
            }
            disposable = null
        }
    }

    /**
     * Every call clears the static label first, so the branches below start from an empty text.
     */
    fun show(dataBean: WatchTask?, info: RoomInfo?) {
        findViewById<TextView>(R.id.boxGetNoScroll).text = ""
        (findViewById<View>(R.id.boxGet) as LikeRunwayTextView).textSize = 8f
        // Disposes any running countdown so it cannot write over the new state.
        disposable?.dispose()
        disposable = null
        // 1: counting down, 2: reward waiting to be claimed, 4: all tasks done
        val state = dataBean?.task_status
        // A non-null state implies a non-null dataBean, so the !! below holds; a null bean or any
        // other status matches no branch and leaves the label empty.
        when {
            state != null && state == 1 -> {
                // remain_time is in seconds; the progress is set once here so it is correct before
                // the first tick arrives.
                val time = dataBean!!.remain_time
                findViewById<MultiplyRoundRectProgressLayout>(R.id.watchTaskLayout)
                    .setProgress(getProgress(time, dataBean.number))
                // Emits the remaining seconds once per second, down to 0
                Observable.intervalRange(0L, (time + 1).toLong(), 0L, 1L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .map(CountdownMapper<Any, Any>(time))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Int> {
                        // Stored so that show, release or detach can cancel this countdown later.
                        override fun onSubscribe(d: Disposable) {
                            disposable = d
                        }

                        // Because of observeOn, this runs on the main thread and may touch views.
                        override fun onNext(t: Int) {
                            updateCountdown(t)
                        }

                        // Fires after the tick for 0; for example, remain_time 3 gives the ticks
                        // 3, 2, 1, 0 and then this call.
                        override fun onComplete() {
                            // The flag is app-wide. The first completion scrolls the message and
                            // clears the flag, and later completions show the static label with
                            // the wiggle.
                            if (NineShowApplication.showTaskRewardTip) {
                                findViewById<TextView>(R.id.boxGetNoScroll)
                                    .text = ""
                                (findViewById<View>(R.id.boxGet) as LikeRunwayTextView)
                                    .showText(
                                        "任务完成，奖励待领取", ChatMessage(),
                                        dpIntToPx(context, 48),
                                        TaskDoneClickListener
                                    )
                                findViewById<View>(R.id.boxGet)
                                    .visibility = View.VISIBLE
                                (findViewById<View>(R.id.boxGet) as LikeRunwayTextView)
                                    .startScrollingDelayed()
                                NineShowApplication.showTaskRewardTip = false
                            } else {
                                findViewById<TextView>(R.id.boxGetNoScroll)
                                    .text = "待领取"
                                findViewById<TextView>(R.id.boxGetNoScroll).textSize = 8f
                                startBreathingAnim()
                            }
                            // Forced to 100 because getProgress returns 0 for the final tick of 0.
                            findViewById<MultiplyRoundRectProgressLayout>(R.id.watchTaskLayout)
                                .setProgress(100)
                        }

                        // Errors are ignored, so the display keeps its last tick.
                        override fun onError(e: Throwable) {}

                        private fun updateCountdown(i: Int) {
                            // Negative values are skipped, so no clock text is drawn for them.
                            if (i < 0) return
                            findViewById<TextView>(R.id.boxGetNoScroll)
                                .text = TimeUtils.formatMinuteSecondClock(i)
                            findViewById<MultiplyRoundRectProgressLayout>(R.id.watchTaskLayout)
                                .setProgress(getProgress(i, dataBean.number))
                            // Ends a leftover wiggle while counting. The animator is not nulled
                            // here, so startBreathingAnim reuses it.
                            if (animator != null && animator!!.isRunning) animator?.end()
                        }
                    })
            }
            state != null && state == 2 -> {
                // The check isInit == false rejects null as well as true, so those beans get the
                // static label.
                if (NineShowApplication.showTaskRewardTip && dataBean != null && dataBean.isInit == false) {
                    findViewById<TextView>(R.id.boxGetNoScroll).text = ""
                    (findViewById<View>(R.id.boxGet) as LikeRunwayTextView)
                        .showText(
                            "任务完成，奖励待领取", ChatMessage(),
                            dpIntToPx(context, 48),
                            ClaimRewardClickListener
                        )
                    findViewById<View>(R.id.boxGet).visibility = View.VISIBLE
                    (findViewById<View>(R.id.boxGet) as LikeRunwayTextView)
                        .startScrollingDelayed()
                    NineShowApplication.showTaskRewardTip = false
                } else {
                    findViewById<TextView>(R.id.boxGetNoScroll).text = "待领取"
                    findViewById<TextView>(R.id.boxGetNoScroll).textSize = 8f
                    startBreathingAnim()
                }
                findViewById<MultiplyRoundRectProgressLayout>(R.id.watchTaskLayout).setProgress(100)
            }
            state != null && state == 4 -> {
                // A first show with status 4 (no previous bean), or a repeated status 4, gets the
                // static label instead of the scrolling message.
                if (lastDataBean != null && lastDataBean!!.task_status != dataBean!!.task_status) {
                    findViewById<TextView>(R.id.boxGetNoScroll).text = ""
                    (findViewById<View>(R.id.boxGet) as LikeRunwayTextView)
                        .showText(
                            "今日观看任务已全部完成", ChatMessage(),
                            dpIntToPx(context, 48),
                            AllDoneClickListener
                        )
                    findViewById<View>(R.id.boxGet).visibility = View.VISIBLE
                    (findViewById<View>(R.id.boxGet) as LikeRunwayTextView)
                        .startScrollingDelayed()
                } else {
                    findViewById<TextView>(R.id.boxGetNoScroll).text = "全部完成"
                    findViewById<TextView>(R.id.boxGetNoScroll).textSize = 7f
                }
                findViewById<MultiplyRoundRectProgressLayout>(R.id.watchTaskLayout).setProgress(100)
            }
        }
        val url = dataBean?.icon_url
        // The icon is loaded only for a non-empty URL; otherwise the ImageView keeps whatever it
        // showed before.
        if (!url.isNullOrEmpty()) {
            ImageLoader.loadImageCacheData(
                mContext, dataBean?.icon_url, findViewById<ImageView>(R.id.boxSvga)
            )
        }
        (findViewById<View>(R.id.boxGet) as LikeRunwayTextView).runwayFinish = {
            if (dataBean != null && dataBean.task_status == 4) {
                // The runway finish callback is replaced on every show. It reads the bean captured
                // by the latest call, falls back to the static label for it, and hides the runway
                // afterwards.
                findViewById<TextView>(R.id.boxGetNoScroll)
                    .text = "全部完成"
                findViewById<TextView>(R.id.boxGetNoScroll).textSize = 7f
            } else {
                findViewById<TextView>(R.id.boxGetNoScroll)
                    .text = "待领取"
                findViewById<TextView>(R.id.boxGetNoScroll).textSize = 8f
                startBreathingAnim()
            }
            findViewById<View>(R.id.boxGet).visibility = View.GONE
        }
        // Saved last, so the next call's status-4 check compares against this bean.
        lastDataBean = dataBean
    }

    /**
     * Pops in only from GONE, scaling both axes from 0 to 1 over 300 ms; VISIBLE or INVISIBLE
     * views are left untouched.
     */
    override fun showView() {
        if (this.visibility == View.GONE) {
            val scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 0.0f, 1.0f)
            val scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0.0f, 1.0f)
            val animatorSet = AnimatorSet()
            animatorSet.duration = 300
            animatorSet.playTogether(scaleX, scaleY)
            animatorSet.setTarget(this)
            animatorSet.start()
            this.visibility = View.VISIBLE
        }
    }

    /**
     * Calls start() every time, so a wiggle that is already running restarts from its first frame.
     */
    fun startBreathingAnim() {
        if (animator == null) {
            // The rotation alternates between -20 and +20 degrees every tenth of the 2000 ms cycle
            // (200 ms apart). It starts and ends at 0, so each infinite repeat joins without a
            // jump.
            val keyFrame0 = Keyframe.ofFloat(0f, 0f)
            val keyFrame1 = Keyframe.ofFloat(0.1f, -20f)
            val keyFrame2 = Keyframe.ofFloat(0.2f, 20f)
            val keyFrame3 = Keyframe.ofFloat(0.3f, -20f)
            val keyFrame4 = Keyframe.ofFloat(0.4f, 20f)
            val keyFrame5 = Keyframe.ofFloat(0.5f, -20f)
            val keyFrame6 = Keyframe.ofFloat(0.6f, 20f)
            val keyFrame7 = Keyframe.ofFloat(0.7f, -20f)
            val keyFrame8 = Keyframe.ofFloat(0.8f, 20f)
            val keyFrame9 = Keyframe.ofFloat(0.9f, -20f)
            val keyFrame10 = Keyframe.ofFloat(1f, 0f)
            val pvhRotation = PropertyValuesHolder.ofKeyframe(
                "rotation", keyFrame0, keyFrame1, keyFrame2, keyFrame3, keyFrame4, keyFrame5,
                keyFrame6, keyFrame7, keyFrame8, keyFrame9, keyFrame10
            )
            animator = ObjectAnimator.ofPropertyValuesHolder(
                findViewById<ImageView>(R.id.boxSvga),
                pvhRotation
            )
            animator?.duration = 2000
            animator?.repeatCount = ObjectAnimator.INFINITE
        }
        // The animator starts only while the icon view can be found.
        if (findViewById<View>(R.id.boxSvga) != null) animator?.start()
    }
}
