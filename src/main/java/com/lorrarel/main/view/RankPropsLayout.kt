/*
 * Shows one rank prop as a badge that slides in from the right, counts down once per second in
 * rankPropTimeTv, and slides out when the count ends. setPropInfo sets the name and starts the
 * countdown through setViewType, then animates the badge in. The RxJava timer keeps its Disposable
 * in disposable, and completion or error calls removeView; the end of that slide-out removes the
 * view from its parent. onDetachedFromWindow releases the animators and timer, and isRemoveState
 * blocks a second slide-out.
 */
package com.lorrarel.main.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class RankPropsLayout @JvmOverloads constructor(
        val mContext: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(mContext, attrs, defStyleAttr), Animator.AnimatorListener {

    /**
     * Holds the countdown subscription. It is set in onSubscribe and set back to null whenever the
     * timer is stopped, replaced or finished.
     */
    private var disposable: Disposable? = null

    private var addObjectAnimator: ObjectAnimator? = null

    /**
     * Created lazily by removeView and reused afterwards; onRelease detaches this listener before
     * ending it.
     */
    var removeObjectAnimator: ObjectAnimator? = null

    /**
     * Set by removeView to block a repeated slide-out, and cleared only in onDetachedFromWindow.
     */
    var isRemoveState = false
    var isRemove = false

    init {
        LayoutInflater.from(mContext).inflate(R.layout.layout_rank_props_shadow, this)
    }

    // 将已经过的秒数换算为剩余秒数
    private class CountdownMapper(private val initialSeconds: Int) : Function<Long, Int> {
        /**
         * With initialSeconds 5, ticks 0 through 5 map to 5, 4, 3, 2, 1, 0.
         */
        override fun apply(tick: Long): Int {
            return initialSeconds - tick.toInt()
        }
    }

    private fun startPropDownTime(countDown: Int) {
        // 检查定时器是否存在并且没有被取消
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
            disposable = null
        }
        // Emits ticks 0 through countDown, the first at once and then one per second, and then
        // completes. For example, countDown 3 shows 3, 2, 1, 0 over three seconds. Ticks are
        // produced on the io scheduler and labels are set on the main thread.
        Observable.intervalRange(0, (countDown + 1).toLong(), 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .map(CountdownMapper(countDown))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Int> {

                    override fun onSubscribe(disposable: Disposable) {
                        // Storing the Disposable here lets stopCountdown, isCountdownFinished and
                        // a restart reach the running timer.
                        this@RankPropsLayout.disposable = disposable
                    }

                    override fun onNext(remainingSeconds: Int) {
                        showRemainingTime(remainingSeconds)
                    }

                    private fun showRemainingTime(remainingSeconds: Int) {
                        // Nothing is shown if the layout does not contain the label.
                        val tvTime = findViewById<TextView>(R.id.rankPropTimeTv) ?: return
                        tvTime.text = "生效中 ${remainingSeconds}s"
                    }

                    override fun onError(e: Throwable) {
                        disposable?.dispose()
                        disposable = null
                        removeView()
                    }

                    // This is the normal end of the countdown: the timer field is cleared and the
                    // badge slides out.
                    override fun onComplete() {
                        disposable?.dispose()
                        disposable = null
                        removeView()
                    }
                })
    }

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // Removal from the parent is skipped when the context is not an Activity or the Activity
        // is finishing.
        if (mContext is Activity && !(mContext as Activity).isFinishing) {
            val parent = parent
            if (parent != null && parent is ViewGroup) {
                parent.removeView(this)
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the animators first, then disposes any running timer and resets the remove guard,
        // so a later attach can slide out again.
        onRelease()
        // 检查定时器是否存在并且没有被取消
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
            disposable = null
        }
        isRemoveState = false
    }

    fun onRelease() {
        addObjectAnimator?.end()
        addObjectAnimator = null
        // The listener is removed before end() because end() would otherwise fire onAnimationEnd
        // and take the view out of its parent.
        removeObjectAnimator?.removeListener(this)
        removeObjectAnimator?.end()
        removeObjectAnimator = null
    }

    fun removeView() {
        // Only the first call per attachment runs; later calls return until onDetachedFromWindow
        // clears the flag.
        if (isRemoveState) return
        isRemoveState = true
        if (null == removeObjectAnimator) {
            // Slides 240 px to the right of the resting position over 500 ms.
            removeObjectAnimator = ObjectAnimator.ofFloat(this, "translationX", 0f, 240f)
        }
        removeObjectAnimator?.duration = 500
        removeObjectAnimator?.start()
        // When the slide finishes, this listener's onAnimationEnd removes the view from its
        // parent.
        removeObjectAnimator?.addListener(this)
    }

    fun setViewType(type: Int, countDown: Int) {
        // Types outside 1 to 5 leave the name label unchanged.
        when (type) {
            //水淹七军
            1 -> {
                val tvName = findViewById<TextView>(R.id.rankPropNameTv)
                tvName?.text = "水淹七军"
            }
            //火烧连营
            2 -> {
                val tvName = findViewById<TextView>(R.id.rankPropNameTv)
                tvName?.text = "火烧连营"
            }

            //万箭齐发
            3 -> {
                val tvName = findViewById<TextView>(R.id.rankPropNameTv)
                tvName?.text = "万箭齐发"
            }

            //无懈可击
            4 -> {
                val tvName = findViewById<TextView>(R.id.rankPropNameTv)
                tvName?.text = "无懈可击"
            }

            //美人计
            5 -> {
                val tvName = findViewById<TextView>(R.id.rankPropNameTv)
                tvName?.text = "美人计"
            }
        }

        // A positive countdown starts the timer. Zero or a negative value starts no timer and
        // shows a fixed status text instead.
        if (countDown > 0) {
            startPropDownTime(countDown)
        } else {
            val tvTime = findViewById<TextView>(R.id.rankPropTimeTv)
            tvTime.text = "已保星"
        }

    }

    fun showAddView() {
        // Mirrors the slide-out, moving from 240 px right back to 0 over 500 ms; each call creates
        // a new animator.
        addObjectAnimator = ObjectAnimator.ofFloat(this, "translationX", 240f, 0f)
        addObjectAnimator?.duration = 500
        addObjectAnimator?.start()
    }

    /**
     * Shows the prop of this type sliding in, counting down from countDown seconds. side ("left"
     * or "right") is the rank side the prop belongs to; the view looks the same on both.
     */
    fun setPropInfo(type: Int, countDown: Int, side: String) {
        setViewType(type, countDown)
        showAddView()
    }

    /** True once no countdown is running: it ended, was stopped, or never started. */
    fun isCountdownFinished(): Boolean {
        // Also true when no timer was ever started.
        return disposable == null || disposable!!.isDisposed
    }

    /** Stops a running countdown; the prop stays where it is. */
    fun stopCountdown() {
        disposable?.dispose()
        disposable = null
    }

    /** Restarts the countdown from diffTime seconds. */
    fun updateDiffTime(diffTime: Int) {
        // Follows the same path as the start in setPropInfo: any running timer is disposed and a
        // new one counts down from diffTime, ending in removeView. With 0, a single "0s" label is
        // shown and the badge slides out at once.
        startPropDownTime(diffTime)
    }

}
