/*
 * Floating box view that counts down to a repeating claim window and lets the user open the box
 * during that window. startDownTime drives it: an RxJava interval ticks once per second on the
 * main thread. Each tick either enters the claim state (type 2, wobble animation, claim text) or
 * returns to the countdown state (type 1, time text and progress ring). openWeekStarBox sends the
 * open request only in the claim state and uses isClicked to allow one request at a time. The
 * subscription in disposable and the lazily built animator are shared by the tick handler,
 * endDownTime, release and onDetachedFromWindow, and each of these ends or disposes them.
 */
package com.lorrarel.main.view

import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrarel.main.R
import com.lorrarel.main.bean.WeekStartOpenBoxBean
import com.lorrarel.main.common.RoomBannerController
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment
import com.lorrarel.main.view.dialog.LiveCommonStealthDialog
import com.lorrarel.main.view.dialog.SubscribeWeekStartResultDialog
import com.lorrarel.main.view.liveroom.LiveRoomHeadThirdProcessView.FloatViewCallback
import com.lorrarel.main.view.progress.MultiplyRoundRectProgressLayout

import events.EventBus
import io.reactivex.disposables.Disposable

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer

class WeekFindStartBoxLayout @JvmOverloads constructor(val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(mContext, attrs, defStyleAttr), FloatViewCallback {

    val fullHeight: Int = context.resources.displayMetrics.heightPixels
    val marginBottom = dpIntToPx(mContext, 50)
    //周星开始倒计时
    var time: Int = 0

    /**
     * Subscription of the running countdown, or null when none is active; it is checked and
     * disposed before a new countdown starts, and on end, release and detach.
     */
    var disposable: Disposable? = null
    var lastY: Float = 0f
    var downY: Float = 0f
    /**
     * Gate for openWeekStarBox: set true on entering the claim state and cleared when a request is
     * sent. It is set again only if the request returns null while still claimable, so a window
     * sends at most one request that returns a result.
     */
    var isClicked = false
    /**
     * Sent with the open request; openWeekStarBox does nothing while it is null or empty.
     */
    var roomId: String? = ""
    /**
     * Must be non-null for opening to proceed, and is handed to the result dialog.
     */
    var bannerCallback: RoomBannerController.BannerEventListener? = null
    /**
     * Built once by startBreathingAnim; detach and release null it so the next claim state builds
     * a fresh one.
     */
    private var animator: ObjectAnimator? = null
    //首次显示
    private var isFirstShow = true

    //1 倒计时中   2 待领取
    var type = 1

    var liveCommonDialog: LiveCommonStealthDialog? = null

    init {
        LayoutInflater.from(mContext).inflate(R.layout.layout_week_start_tra_box, this)
    }


    /**
     * Acts only when the layout is gone: it scales the box from 0 to full size on both axes over
     * 300 ms and makes it visible, so calls while it is shown do nothing.
     */
    override fun showView() {
        if (visibility == View.GONE) {
            val scaleAlphaAnimator_x: ObjectAnimator = ObjectAnimator.ofFloat(this, View.SCALE_X, 0f, 1f)
            val scaleAlphaAnimator_y: ObjectAnimator = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0f, 1f)
            val animatorSet = AnimatorSet()
            animatorSet.duration = 300
            animatorSet.playTogether(scaleAlphaAnimator_x, scaleAlphaAnimator_y)
            animatorSet.setTarget(this)
            animatorSet.start()
            visibility = View.VISIBLE
        }
    }


    /**
     * Starts a countdown of ti seconds, and a value of 0 or less ends at once through endDownTime.
     * Any earlier subscription is disposed first. Disposing does not call onComplete, so
     * restarting neither hides the box nor posts the end event.
     */
    fun startDownTime(ti: Int) {
        if (ti > 0) {
            time = ti
            if (disposable != null) {
                if (!disposable!!.isDisposed) {
                    disposable?.dispose()
                }
                disposable = null
            }
            findViewById<ImageView>(R.id.week_start_box_iv)?.setImageResource(R.drawable.icon_week_start_private_box)
            // Ticks 0 to time-1 are emitted one second apart, starting at once, and mapped to
            // seconds left. With time 320 the values run 320, 319, ... 1, so 0 itself is never
            // emitted, and onComplete follows the last value.
            Observable.intervalRange(0, time.toLong(), 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).//后台线程
                map<Int> { tick -> time - tick.toInt() }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Int> {
                    // Stored so endDownTime, release or onDetachedFromWindow can stop this
                    // countdown.
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onNext(secondsLeft: Int) {
                        // Exceptions while updating views are caught and ignored here, so a
                        // failing tick does not reach onError.
                        try {
                            //activity没有被销毁
                            if (mContext is Activity && (mContext as Activity).isFinishing) {
                            } else {
                                //当前分钟数
                                val currentMinute = (secondsLeft / 60) % 5
                                //当前秒数
                                val currentSecond = secondsLeft % 60
                                //每轮最后10秒进入待领取状态
                                if (currentMinute == 0 && currentSecond <= 10) {
                                    // The claim window is secondsLeft mod 300 in 0..10, e.g. 305 or 10.
                                    // At exactly 0 mod 300, e.g. 300, the ring is emptied.
                                    if (currentSecond == 0) {
                                        findViewById<MultiplyRoundRectProgressLayout>(R.id.weekStarLayout)?.setProgress(0)
                                    }
                                    // Only the first tick of a window switches state, so the
                                    // animation starts and the click gate opens once per window,
                                    // not on each of its seconds.
                                    if (type != 2) {
                                        isClicked = true
                                        type = 2
                                        startBreathingAnim()
                                        findViewById<TextView>(R.id.week_start_box_time_tv)?.setText("待领取")
                                    }
                                } else {
                                    //非首次时显示
                                    if (!isFirstShow) {
                                        // isFirstShow turns false once an open request returns, so
                                        // from then on a countdown tick re-shows a box that was
                                        // hidden after opening.
                                        showView()
                                    }
                                    // Leaving the claim state stops the wobble; the same animator
                                    // is restarted at the next window.
                                    if (type != 1) {
                                        type = 1
                                        if (animator != null && animator!!.isRunning) {
                                            animator?.end()
                                        }
                                    }
                                    //显示剩余的分钟和秒数
                                    val untilWindow = secondsLeft - 10
                                    // The time shown counts down to the next claim window. secondsLeft
                                    // 311 gives untilWindow 301 and shows 0:01; secondsLeft 250 shows 4:00.
                                    val second = untilWindow % 60
                                    val minute = (untilWindow / 60) % 5

                                    //秒数为1位数时补0
                                    if (second < 10) {
                                        findViewById<TextView>(R.id.week_start_box_time_tv)?.setText("$minute:0$second")
                                    } else {
                                        findViewById<TextView>(R.id.week_start_box_time_tv)?.setText("$minute:$second")
                                    }
                                    // minute*60+second equals untilWindow mod 300, which stays
                                    // within 1..289 here because secondsLeft mod 300 is 11..299
                                    // outside the claim window.
                                    val suNumber = minute * 60 + second
                                    // The ring's full span is 290 seconds, or time-10 for a
                                    // shorter countdown. With time 100 the first tick gives
                                    // suNumber 90 of 90 and progress 0, and progress rises toward
                                    // 100 as the window nears.
                                    val allSecond = if (290 > (time - 10)) time - 10 else 290
                                    findViewById<MultiplyRoundRectProgressLayout>(R.id.weekStarLayout)?.setProgress(getProgress(suNumber, allSecond))
                                }
                            }
                        } catch (e: Throwable) {
                        }

                    }

                    // Failure and completion both end the countdown the same way.
                    override fun onError(t: Throwable) {
                        endDownTime()
                    }

                    override fun onComplete() {
                        endDownTime()
                    }
                })
        } else {
            endDownTime()
        }
    }

    /**
     * Turns seconds remaining into percent elapsed: passTime/allTime is floored to two decimals
     * and subtracted from 1. For 145 of 290 the ratio is 0.50, giving 50; for 290 of 290 it is
     * 1.00, giving 0. Either argument being 0 gives 0.
     */
    fun getProgress(passTime: Int, allTime: Int): Int {
        return if (passTime == 0 || allTime == 0) {
            0
        } else {
            val bigDecimal = BigDecimal(passTime)
            (100 * (1 - bigDecimal.divide(BigDecimal(allTime), 2, RoundingMode.FLOOR).toDouble())).toInt()
        }
    }

    /**
     * Puts the view in its idle state: full ring, countdown type, animation ended, box hidden and
     * subscription disposed. It then posts an EventBus event under the action_week_star_box_hint
     * key. isClicked is not reset, but openWeekStarBox also needs type 2, so it sends nothing
     * afterward.
     */
    fun endDownTime() {
        findViewById<MultiplyRoundRectProgressLayout>(R.id.weekStarLayout)?.setProgress(100)
        type = 1
        animator?.end()
        setVisibleOrGone(false)
        if (null != disposable) {
            if (!disposable!!.isDisposed()) {
                disposable?.dispose()
            }
            disposable = null
        }
        EventBus.getInstance().post("action_week_star_box_hint", 1048581, null)
    }


    /**
     * Ends the animation and disposes the countdown so no tick touches views after detach. Unlike
     * endDownTime it neither hides the box nor posts the event, and type stays as it was.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.end()
        animator = null
        if (null != disposable) {
            if (!disposable!!.isDisposed()) {
                disposable?.dispose()
            }
            disposable = null
        }
    }

    /**
     * Outside the claim state it only shows a toast. Inside it, the request goes out only when
     * isClicked is set, bannerCallback is present and roomId is non-empty; otherwise the call is
     * ignored.
     */
    fun openWeekStarBox() {
        if (type == 2) {
            if (isClicked && null != bannerCallback && !TextUtils.isEmpty(roomId)) {
                isClicked = false
                // isClicked is cleared before the request, so further taps are ignored until it
                // returns.
                KlevelHttpHelper.getInstance().requestOpenWeekStarBox(BaseLiveCommonFragment::class.java, roomId) { weekStartOpenBoxBean: WeekStartOpenBoxBean? ->
                    isFirstShow = false
                    // A non-null result hides the box and shows the result dialog when win is 1,
                    // else a toast. A null result re-opens the click gate only while the claim
                    // state is still active, so a retry is possible within the same window.
                    if (weekStartOpenBoxBean != null) {
                        setVisibleOrGone(false)
                        //抽奖成功 弹出礼物框
                        if (weekStartOpenBoxBean.win == 1) {
                            val subscribeWeekStartResultDialog = SubscribeWeekStartResultDialog(mContext, bannerCallback, roomId)
                            subscribeWeekStartResultDialog.show(weekStartOpenBoxBean)
                        } else {
                            //抽奖失败
                            ToastUtils3.showShort("很遗憾没有抽中礼物")
                        }
                    } else {
                        // 打开宝箱失败
                        if (type == 2) {
                            isClicked = true
                        }
                    }
                }
            }
        } else {
            ToastUtils3.showShort("倒计时结束后开奖")
        }
    }


    fun setRid(roomId: String?) {
        this.roomId = roomId
    }

    /*
     * 销毁
     * */
    fun release() {
        // Ends the animation and countdown and resets type, without hiding the box or posting the
        // end event; isClicked keeps its value.
        animator?.end()
        animator = null
        type = 1
        if (null != disposable) {
            if (!disposable!!.isDisposed()) {
                disposable?.dispose()
            }
            disposable = null
        }
    }

    /*
     * 开始动画
     * */
    fun startBreathingAnim() {
        // Built only once and aimed at the box image found at that time. The rotation alternates
        // between -20 and 20 degrees at each tenth of the 2000 ms cycle, which is every 200 ms,
        // returns to 0 at the end and repeats until ended.
        if (null == animator) {
            //设置呼吸动画效果
            val holder = PropertyValuesHolder.ofKeyframe(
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
            animator = ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(R.id.week_start_box_iv), holder)
            animator?.duration = 2000
            animator?.repeatCount = ValueAnimator.INFINITE
        }
        // Starts only while the image is still found in the layout.
        if (null != findViewById<ImageView>(R.id.week_start_box_iv)) {
            animator?.start()
        }
    }
}
