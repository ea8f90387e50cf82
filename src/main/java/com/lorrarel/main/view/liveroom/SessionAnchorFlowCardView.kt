/*
 * Floating card that the user can drag within the screen and that shows a countdown. Touch events
 * move it by changing translationX and translationY, and a release that stays inside the touch
 * slop counts as a click. startCountDown shows the card and ticks once a second through an Rx
 * interval on the main thread. When the interval completes, fails or is disposed, releaseCountDown
 * runs and hides the card again.
 */
package com.lorrarel.main.view.liveroom

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.TimeUtils
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGone
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import session.AppContext
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class SessionAnchorFlowCardView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context!!, attrs, defStyleAttr) {
    var downX = 0f
    var downY = 0f
    /**
     * Holds translationX as it was at the end of the last drag. It starts at left, which is still
     * 0 during construction.
     */
    var lastX = left.toFloat()
    var lastY = 0f
    /**
     * Screen height in pixels, or 0 without a context. The bottom margin keeps the card's lower
     * edge 50dp above the screen bottom.
     */
    val fullHeight = context?.resources?.displayMetrics?.heightPixels ?: 0
    val marginBottom = dpIntToPx(context, 50)
    private var disposable: Disposable? = null
    private var tv_flow_card_title:TextView
    private var tv_flow_card_countdwon:TextView
    init {
        LayoutInflater.from(context).inflate(getResourceLayout(), this)
        tv_flow_card_title = findViewById(R.id.tv_flow_card_title)
        tv_flow_card_countdwon =  findViewById(R.id.tv_flow_card_countdwon)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Runs for every event, including the first down, so a scrolling parent cannot take over
        // the drag.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let { motionEvent ->
            val top = motionEvent.rawY.toInt()
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = motionEvent.rawX
                    downY = motionEvent.rawY
                }

                // Horizontal position is the saved offset plus the finger's total travel. For
                // example, lastX 0, a press at rawX 100 and a move to 160 give 60. Moves left are
                // refused once x is negative, and moves right are refused once translationX is
                // non-negative.
                MotionEvent.ACTION_MOVE -> {
                    //这两个代表布局滑动的实时距离
                    val du = lastX + (motionEvent.rawX - downX)
                    //防止view滑动到界面外面
                    if (du <= AppContext.getShortSide(context) - width) {
                        if (!((x < 0 && motionEvent.rawX - downX < 0) || (translationX >= 0 && motionEvent.rawX - downX > 0))) {
                            translationX = du
                        }
                    }
                    var endH = (fullHeight - measuredHeight - marginBottom).toFloat()
                    if ((motionEvent.rawY - 0 > motionEvent.y) && (motionEvent.rawY + height < fullHeight)) {
                        val du = translationY + (motionEvent.y - motionEvent.rawY) + 150
                        // Adds only the change since the previous event, because lastY is updated
                        // on every event. For example, translationY 0, lastY 500 and rawY 520 give
                        // 20, which is applied while it stays below endH.
                        val du1 = translationY + (top - lastY).toInt()
                        if ((du < du1) && du1 < (endH)) {
                            translationY = du1 // 这个代表布局滑动的垂直距离
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
                    if (abs(motionEvent.rawX - downX) < touchSlop && abs(motionEvent.rawY - downY) < touchSlop) {
                        performClick()
                    }
                    // Saving the offset here lets the next drag continue from where this one
                    // stopped.
                    lastX = translationX
                }
            }
            lastY = top.toFloat()
        }
        // Consuming every event, including the down, is what keeps move and up events arriving
        // here.
        return true
    }

    /**
     * 释放
     */
    fun releaseCountDown() {
        setVisibleOrGone(this, false)
        disposable?.let {
            if (!it.isDisposed) {
                disposable?.dispose()
            }
            disposable = null
        }

    }

   /**
    * With zero or negative seconds the card is only hidden. The old subscription is disposed
    * before the card is shown, because its doFinally hides the card.
    */
   fun startCountDown(title: String?, seconds: Long) {
        if (seconds > 0) {
            disposable?.dispose()
            setVisibleOrGone(this, true)
            title?.let {
                tv_flow_card_title.text = title
            }
            // Emits 0 to seconds-1, the first one at once. With seconds 3 the label shows 3, 2 and
            // 1, and completion then hides the card.
            disposable = Observable.intervalRange(0, seconds, 0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).doOnNext {
                    LogUtil.logWarnSafe(" =SessionAnchorFlowCardView = $it")
                    tv_flow_card_countdwon.text = TimeUtils.formatMinuteSecondClock(seconds - it)
                }
                .doFinally {
                    releaseCountDown()
                }
                .doOnError {
                    releaseCountDown()
                }
                .subscribe()
        }else{
            releaseCountDown()
        }
    }

    private fun getResourceLayout(): Int {
        return R.layout.view_icons_card_flow_countdown_anchor
    }
}
