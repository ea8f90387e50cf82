/*
 * Provides a home-screen entry for the new-user welfare that shows a countdown and can be dragged
 * vertically. Its touch listener moves the view through translationY, clamped at 0 so it never
 * sits below its resting spot, and keeps the offset between gestures. The listener consumes the
 * touch-up only when the finger moved more than the touch slop; shorter taps reach the click
 * listener, which calls onNewUserClick. show and dismiss set visibility from
 * NewUserHistoryHelper.canShow and then call setTime. setTime starts the countdown at most once
 * per login, and setTimeWhenLoginOut stops it and resets the shared flags.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.util.LogUtil
import events.EventBus
import kotlin.jvm.JvmOverloads
import kotlin.math.abs
import session.GlobalState

/**
 * 新版用户大厅入口
 */
class NewUserWriterCutDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr){
    /**
     * Holds rawY at touch-down and is compared against rawY at touch-up to tell a drag from a tap.
     */
    var originY = 0f
    /**
     * The reference point for each move; a move's delta is rawY minus this value.
     */
    var downY = 0f
    /**
     * The translation left by the previous gesture, added to each new delta so a drag continues
     * from where the last one stopped.
     */
    var recordTranslationY = 0f
    private val touchSlop:Int
    private val minTouch:Int
    private val maxTouch:Int
    var onNewUserClick: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_user_down_hall_cut_new,this)
        val viewConfiguration = ViewConfiguration.get(context)
        touchSlop = viewConfiguration.scaledTouchSlop
        setOnClickListener {
            onNewUserClick?.invoke()
        }
        // 100dp in pixels; maxTouch is the screen height minus that amount.
        minTouch = dpIntToPx(context, 100)
        maxTouch = context.resources.displayMetrics.heightPixels - minTouch
        LogUtil.logDebugWithTag("NewUserTouchEvent : ", "screenHeight : ${context.resources.displayMetrics.heightPixels}")
        setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // A null event is consumed and does nothing.
                if (event == null) return true
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downY = event.rawY
                        originY = downY
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val rawY = event.rawY
                        LogUtil.logDebugWithTag("NewUserTouchEvent : ", "rawY : $rawY , top : $top , translanY : $translationY , Y : $y")
                        // When the view already sits above its parent's top (y < 0), a further
                        // upward move is ignored.
                        if (y < 0 && rawY - downY < 0) {
                            return true
                        }

                        // When the view is at or below its resting spot, a further downward move
                        // is ignored.
                        if (translationY >= 0 && rawY - downY > 0) {
                            return true
                        }

                        // With recordTranslationY -50 and downY 800, rawY 780 gives -20 - 50 =
                        // -70. rawY 900 gives 100 - 50 = 50, which is clamped to 0.
                        translationY = minOf(rawY - downY + recordTranslationY, 0f)
                    }
                    MotionEvent.ACTION_UP -> {
                        recordTranslationY = translationY
                        // With a touch slop of 8px, a 20px move returns true and no click fires. A
                        // 3px move returns false, and the view's own handling performs the click.
                        return abs(event.rawY - originY) > touchSlop
                    }
                }
                // Down and move events return false, so the view's own touch handling still tracks
                // the press that a click needs.
                return false
            }

        })
    }

    /**
     * For 3725 seconds, hours = 1, minutes = 125 % 60 = 2 and seconds = 5, and each part goes
     * through padTwoDigits. Hours have no cap, so 90000 seconds gives 25 hours.
     */
    private fun formatNewUserTime(timeTemp: Long): String {
        if (timeTemp <= 0) {
            return "00:00:00"
        }
        val hours = timeTemp.toInt() / 3600
        val minutes = timeTemp.toInt() % 3600 / 60
        val seconds = timeTemp.toInt() % 60
        return "${padTwoDigits(hours)}:${padTwoDigits(minutes)}:${padTwoDigits(seconds)}"
    }

    fun dismiss(){
        setVisibleOrGoneNullable(this, false)
        // Still calls setTime, so a countdown that has not started yet begins even while the view
        // is hidden.
        setTime("dismiss")
    }

    fun setTime(msg: String) {
        // Runs only while GlobalState holds a logged-in user.
        if (GlobalState.currentUser != null) {
            LogUtil.logDebugWithTag("NewUserWriterCutDownView : ", "$msg : canShow : ${NewUserHistoryHelper.canShow} , alreadySetTime : ${NewUserHistoryHelper.alreadySetTime} , lastTime : ${NewUserHistoryHelper.surplusTime}")
            if (NewUserHistoryHelper.canShow
                && !NewUserHistoryHelper.alreadySetTime
                && NewUserHistoryHelper.surplusTime > 0
            ) {
                // The countdown starts from surplusTime seconds, and formatNewUserTime turns each
                // remaining value into the displayed text.
                findViewById<CommonCountTextHomeView>(R.id.countTv).startCutDown(timeCut = NewUserHistoryHelper.surplusTime, endT = "00:00:00") { formatNewUserTime(it) }
                // When the countdown ends, canShow turns false so later show calls keep the view
                // gone, and the event is posted for listeners that close the new-user dialog.
                findViewById<CommonCountTextHomeView>(R.id.countTv).timeOver = {
                    LogUtil.logDebugWithTag("NewUserWriterCutDownView : ", "倒计时结束")
                    NewUserHistoryHelper.canShow = false
                    EventBus.getInstance().post("action_new_user_dismiss_dialog_event")
                }
                NewUserHistoryHelper.alreadySetTime = true
            }
        }
    }

    /**
     * Resets the flags so the next login's setTime can start a fresh countdown. canShow stays true
     * until new gift-bag data arrives.
     */
    fun setTimeWhenLoginOut(msg: String) {
        LogUtil.logDebugWithTag("NewUserWriterCutDownView : setTimeWhenLoginOut -> ", "msg : ${msg}")
        findViewById<CommonCountTextHomeView>(R.id.countTv).stopCutDown()
        setVisibleOrGoneNullable(this, false)
        NewUserHistoryHelper.canShow = true
        NewUserHistoryHelper.alreadySetTime = false
    }

    @SuppressLint("SetTextI18n")
    fun show() {
        setVisibleOrGoneNullable(this, NewUserHistoryHelper.canShow)
        setTime("show")
    }
}
