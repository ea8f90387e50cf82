/*
 * A text view that runs a one-second CountDownTimer, showing the remaining seconds through
 * countdownFormat while disabled. At the end it re-enables itself, shows finishedText and notifies
 * the listener. startCountdown and stopCountdown share countDownTimer, which is null whenever no
 * countdown runs.
 */
package com.lorrarel.main.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CountdownTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var countDownTimer: CountDownTimer? = null
    private var listener: CountdownFinishListener? = null
    private var finishedText: String = "重新发送"
    private var startText: String = "获取验证码"
    private var countdownFormat: String = "重新发送(%d)"

    init {
        text = startText
    }

    /**
     * 重置控件状态
     */
    private fun resetState() {
        // Runs on finish and on every stop, even with no timer running, so calling stopCountdown
        // also replaces startText.
        text = finishedText
        isEnabled = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopCountdown()
    }

    fun setOnCountdownFinishListener(listener: CountdownFinishListener) {
        this.listener = listener
    }

    /**
     * 开始新的倒计时
     */
    fun startCountdown(seconds: Long = 60) {
        stopCountdown()  // 结束之前的倒计时
        isEnabled = false

        countDownTimer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59,999 ms left shows as 59.
                val remainingSeconds = millisUntilFinished / 1000
                text = String.format(countdownFormat, remainingSeconds)
            }

            override fun onFinish() {
                countDownTimer = null
                resetState()
                // Only natural completion notifies; stopCountdown does not.
                listener?.onFinish()
            }
        }.also { it.start() }
    }

    /**
     * 结束倒计时并重置状态
     */
    fun stopCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
        resetState()
    }

    /**
     * 设置完成文本
     */
    fun setFinishedText(text: String) {
        finishedText = text
        // While counting, only the stored text changes, and it appears at the next reset.
        if (countDownTimer == null) {
            this.text = text
        }
    }

    /**
     * 设置计时文本格式
     */
    fun setCountdownFormat(format: String) {
        // Takes effect from the next tick; the format receives a Long for its placeholder.
        countdownFormat = format
    }

    interface CountdownFinishListener {
        fun onFinish()
    }
}
