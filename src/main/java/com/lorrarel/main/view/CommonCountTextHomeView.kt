/*
 * A text view that counts a number down once a second and renders it as prefix, then rule(time),
 * then postfix. At zero it shows the end text and fires timeOver. startCutDown stores the settings
 * and calls setTime, which reposts the shared runnable. Each run of the runnable lowers time and
 * calls setTime again, so one pending callback drives the whole loop.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 倒计时
 *
 */
class CommonCountTextHomeView : AppCompatTextView {
    private var prefix: String? = null
    private var postfix: String? = null
    private var endText: String? = null

    private var time: Long = 0
    private var cutDownRule: ((time: Long) -> String)? = null
    var timeOver: (() -> Unit)? = null

    /**
     * setTime posts this with a 1000 ms delay and it decrements before redrawing, so a start of 3
     * shows 3, 2, 1 and then the end text about three seconds later.
     */
    var runnable: Runnable = object : Runnable {
        override fun run() {
            time--
            setTime()
        }
    }


    @SuppressLint("SetTextI18n")
    private fun setTime() {
        // A start value of zero or less goes straight to the end text and timeOver, without
        // touching visibility.
        if (time <= 0) {
            removeCallbacks(runnable)
            timeOver?.invoke()
            text = endText ?: ""
            return
        }

        visibility = VISIBLE

        text = "${prefix ?: ""}${cutDownRule?.invoke(time)}${postfix ?: ""}"

        postDelayed(runnable, 1000)
    }

    /**
     * Removing the callback stops the view from ticking after it leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(runnable)
    }

    fun startCutDown(
        pre: String? = null,
        post: String? = null,
        timeCut: Long? = null,
        endT: String? = null,
        rule: ((time: Long) -> String)? = null
    ) {
        // A null time cancels any running countdown and hides the view.
        if (timeCut == null) {
            removeCallbacks(runnable)
            visibility = GONE
            return
        }
        // Clearing the pending callback first stops a restart from running two loops at double
        // speed.
        removeCallbacks(runnable)

        prefix = pre
        postfix = post
        endText = endT
        time = timeCut
        cutDownRule = rule

        setTime()
    }

    /**
     * Unlike reaching zero, this does not call timeOver and leaves visibility as it is.
     */
    fun stopCutDown() {
        removeCallbacks(runnable)
        text = endText ?: ""
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)
}
