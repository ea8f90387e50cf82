/*
 * Shows a per-second countdown in a text view. A start method stores the prefix, suffix, end text,
 * seconds and format rule, then setTime renders the text and posts the runnable one second later.
 * Each run decrements time and calls setTime again, so the loop continues until time reaches zero.
 * At zero setTime stops posting, fires timeOver and shows the end text. Every start removes any
 * pending runnable first so only one chain ticks, and clearing or detaching from the window also
 * removes it.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * @Description: 文本倒计时
 */
class RatioCountDownTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * 秒数
     */
    var time: Long = 0

    /**
     * 倒计时结束后的回调函数
     */
    var timeOver: (() -> Unit)? = null

    /**
     * Each tick takes one second off and re-renders; setTime re-posts this same runnable while
     * time stays above zero.
     */
    var runnable = object : Runnable {
        override fun run() {
            time--
            time
            setTime()
        }
    }
    /**
     * Zeroes time without invoking timeOver or changing the shown text.
     */
    fun clearCountDown() {
        removeCallbacks(runnable)
        time = 0
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(runnable)
    }

    /**
     * 启动倒计时
     * @param pre:倒计时前缀文字
     * @param post:倒计时后缀文字
     * @param timeCut:倒计时总时间
     * @param endT:倒计时结束后显示的文字
     * @param rule:转换倒计时格式的函数
     */
    fun startCutDown(
        pre: String? = null,
        post: String? = null,
        timeCut: Long? = null,
        endT: String? = null,
        rule: ((Long)->String)? = ::formatTimeMinute
    ) {
        // A null timeCut hides the view and stops ticking. Otherwise every display setting is
        // replaced, so any prefix, suffix or end text the caller omits becomes null.
        timeCut?.let {
            removeCallbacks(runnable)
            prefix=pre
            postfix=post
            endText=endT
            time=timeCut
            cutDownRule=rule
            setTime()
        }?: let {
            removeCallbacks(runnable)
            visibility=GONE
        }
    }
    /**
     * 启动倒计时
     * @param pre:倒计时前缀文字
     * @param time:倒计时总时间
     */
    fun startCutDown(pre: String, time: Long) {
        // Only prefix and time change here; postfix and endText keep whatever an earlier start
        // set, and the count shows as plain seconds.
        removeCallbacks(runnable)
        this.prefix = pre
        this.time = time
        this.cutDownRule=::formatTimeSecond
        setTime()
    }


    /**
     * Sets only the suffix; prefix and end text stay from earlier calls.
     */
    fun startCutDownEnd(post: String, time: Long) {
        removeCallbacks(runnable)
        this.postfix = post
        this.time = time
        this.cutDownRule=::formatTimeSecond
        setTime()
    }

    private var prefix: String? = null
    private var postfix: String? = null
    private var endText: String? = null
    private var cutDownRule:((Long)-> String)? = null

    @SuppressLint("SetTextI18n")
    private fun setTime() {
        // A start with zero or negative time ends at once: timeOver fires immediately and
        // visibility is left as it was.
        if (time <= 0) {
            removeCallbacks(runnable)
            //倒计时结束的回调
            timeOver?.invoke()
            text = endText ?: ""
        }else {
            visibility=VISIBLE
            // Example with formatTimeMinute, an empty prefix and suffix, and time 125: the text is
            // "02 : 05".
            text = prefix.orEmpty()+ cutDownRule?.invoke(time)+ postfix.orEmpty()
            postDelayed(runnable, 1000)
        }
    }
    private val oneHour=3600
    private fun formatTime(time: Long): String {
        val second = time.toInt() % 60
        val minuteTotal = time.toInt() / 60
        val minute = minuteTotal % 60
        val hour = time.toInt() / oneHour
        return hour.timeToString() + ":" + minute.timeToString() + ":" + second.timeToString()
    }
    /**
     * 转换时间格式(59 : 12)
     */
    private fun formatTimeMinute(time: Long): String {
        // Minutes wrap at 60 and no hour part is shown, so 3725 seconds also renders as "02 : 05".
        val second = time.toInt() % 60
        val minuteTotal = time.toInt() / 60
        val minute = minuteTotal % 60
        return minute.timeToString() + " : " + second.timeToString()
    }
    /**
     * 转换时间格式(120)
     */
    private fun formatTimeSecond(time: Long): String {
        return time.toString()
    }
    /**
     * 转换数字样式
     */
    fun Int.timeToString(): String {
        // Pads single digits only: 7 gives "07", 12 stays "12".
        return if (this < 10) {
            "0$this"
        } else {
            "" + this
        }
    }

}
