/*
 * Displays a two-sided PK panel: title, each side's avatar, score text and progress bar, result
 * icons, and a one-second countdown. startCountdown runs an RxJava interval off the main thread,
 * maps each tick to seconds left, and writes the formatted time on the main thread. The single
 * subscription is held in mDisposable. cancelCountdown disposes it and is called on restart,
 * completion, error and detachment, so no timer outlives the view or runs twice.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.lorrarel.main.R
import com.lorrarel.main.bean.PkMvpUser
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CompletedAnimalPkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(
            R.layout.layout_pk_whitebg_animal,
            this,
            true
        )
    }

    /**
     * Holds the running countdown's subscription, or null when none is running; it is set in
     * onSubscribe and cleared by cancelCountdown.
     */
    var mDisposable: Disposable? = null

    fun setTitleName(titleName: String) {
        findViewById<TextView>(R.id.pkTitleTv).text = titleName
    }

    /**
     * A side's avatar group is shown only when user and its headimage are both non-null; otherwise
     * the whole group is hidden.
     */
    fun updateHeadImage(isLeft: Boolean, user: PkMvpUser?) {

        if (isLeft) {
            if (user?.headimage != null) {
                findViewById<Group>(R.id.gp_left_head).setVisibleOrGoneNullable(true)
                ImageLoader.loadHeadImage(
                    context,
                    user.headimage,
                    findViewById<ImageView>(R.id.iv_left_head)
                )
            } else {
                findViewById<Group>(R.id.gp_left_head).setVisibleOrGoneNullable(false)
            }

        } else {
            if (user?.headimage != null) {
                findViewById<Group>(R.id.gp_right_head).setVisibleOrGoneNullable(true)
                ImageLoader.loadHeadImage(
                    context,
                    user.headimage,
                    findViewById<ImageView>(R.id.iv_right_head)
                )
            } else {
                findViewById<Group>(R.id.gp_right_head).setVisibleOrGoneNullable(false)
            }

        }

    }

    /**
     * The view is made visible first and hidden only for -1 and 2, so a loss shows nothing; any
     * status other than -1, 0, 1 or 2 leaves the view visible with its previous image.
     */
    fun updateResultIcon(view: ImageView, resultStatus: Int) {
        view.setVisibleOrGoneNullable(true)
        when (resultStatus) {
            -1, 2 -> {
                view.setVisibleOrGoneNullable(false)
            }
            0 -> {
                view.setImageResource(R.drawable.ic_animal_theme_pk_draw)
            }

            1 -> {
                view.setImageResource(R.drawable.ic_animal_pk_success_rule)
            }
        }
    }

    /**
     * volume becomes the number text, and blood is read as a value out of 100: 60 shows "60/100"
     * and a 0.6 bar. A null blood clears the text but draws the bar full at 1.
     */
    fun updateScore(blood: Int?, volume: Long?, isLeft: Boolean) {
        if (isLeft){
            findViewById<TextView>(R.id.tv_animal_pk_left_num).text = volume?.toString()
            findViewById<TextView>(R.id.tv_animal_pk_left_real_num).text = if (blood != null) "$blood/100" else ""
            findViewById<LocationAnimalPkProgress>(R.id.progress_left_pk).setProgress(
                if (blood != null) blood.toFloat() / 100 else 1f
            )
        }else{
            findViewById<TextView>(R.id.tv_animal_pk_right_num).text = volume?.toString()
            findViewById<TextView>(R.id.tv_animal_pk_right_real_num).text = if (blood != null) "$blood/100" else ""
            findViewById<LocationAnimalPkProgress>(R.id.progress_right_pk).setProgress(
                if (blood != null) blood.toFloat() / 100 else 1f
            )

        }

    }

    /**
     * 展示pk结果，pk结束，-1表示初始化，0平手，1赢，2输
     */
    fun updateResults(leftStatus: Int, rightStatus: Int) {
        updateResultIcon(findViewById<ImageView>(R.id.iv_pk_result_left), leftStatus)
        updateResultIcon(findViewById<ImageView>(R.id.iv_pk_result_right), rightStatus)
    }

    /**
     * 开始倒计时
     */
    fun startCountdown(pkTime: Long, onFinish: (() -> Unit)? = null) {
        // Any earlier countdown is disposed first, so two timers never write to the same TextView.
        cancelCountdown()
        // Ticks 0 to pkTime are taken, which is pkTime + 1 emissions, and mapped to the time left.
        // With pkTime 3 the view shows 3, 2, 1, 0, and the first value appears at once because the
        // initial delay is 0.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(pkTime + 1)
            .map(PkCountdownMapper(pkTime))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(disposable: Disposable) {
                    mDisposable = disposable
                }

                override fun onNext(time: Long) {
                    LogUtil.logWarnWithTag(
                        "pkkkkk",
                        "Thread:${Thread.currentThread()}  time = $time"
                    )
                    // The ?. skips the update instead of throwing when pkTimeTv is not found.
                    findViewById<TextView>(R.id.pkTimeTv)?.text =
                        CommonUtil.formatDuration(time.toInt())
                }

                override fun onError(error: Throwable) {
                    cancelCountdown()
                }

                // onFinish runs before the subscription is cleared, so it fires only when the
                // countdown reaches 0, never on cancel or error.
                override fun onComplete() {
                    onFinish?.invoke()
                    cancelCountdown()
                }

            })

    }

    fun stopCountdown() {
        cancelCountdown()
    }

    /**
     * Does nothing when no subscription is held, so stopCountdown, restarts and detachment can all
     * call it repeatedly.
     */
    fun cancelCountdown() {
        mDisposable?.let {
            mDisposable?.dispose()
            mDisposable = null
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelCountdown()
    }

}

/**
 * Turns an interval tick count into seconds remaining by subtracting it from total: with total 10,
 * tick 4 maps to 6.
 */
private class PkCountdownMapper(private val total: Long) : Function<Long, Long> {
    override fun apply(t: Long): Long = remainingTime(t)
    private fun remainingTime(t: Long): Long {
        return total - t
    }
}
