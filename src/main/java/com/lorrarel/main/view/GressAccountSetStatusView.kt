/*
 * Shows a status panel inflated from a layout: a success or error icon, a title, info text and a
 * confirm button label. It can also run a countdown that fires the confirm callback. setStatus
 * fills the views, stores the callback and, if countdown is allowed, posts a runnable once a
 * second. When the countdown reaches zero, the runnable calls the callback. A button tap removes
 * the pending tick and calls the callback; detaching from the window removes the pending tick.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R

class GressAccountSetStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val screenWidth by lazy {
        context.resources.displayMetrics.widthPixels
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_status_set_custom_account, this)


        // Removing the pending tick first stops the countdown, so the timer does not call the
        // callback a second time.
        findViewById<TextView>(R.id.btConfirm).setOnClickListener {
            removeCallbacks(runnable)
            this.userConfirm?.invoke()
        }
    }

    /**
     * Counts the ticks left. From 3 the runnable steps 3→2, 2→1 and 1→0, so the callback fires
     * about three seconds after setStatus. setStatus does not reset this value.
     */
    var time = 3

    private val runnable = object : Runnable {
        override fun run() {
            time -= 1
            if (time <= 0)
                doNextAction()
            else
                postRunnableSelf()
        }
    }
    private var userConfirm: (() -> Unit)? = null


    private fun doNextAction() {
        removeCallbacks(runnable)
        this.userConfirm?.invoke()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(runnable)
    }

    fun setStatus(
        status: Boolean,
        title: String?,
        confirm: String,
        info: String? = null,
        canCountdown: Boolean = true,
        userConfirm: (() -> Unit)? = null,
    ) {
        if (status){
            findViewById<ImageView>(R.id.ivStatus).setImageResource(R.drawable.adapter_ic_account_status_suc)
        }else{
            findViewById<ImageView>(R.id.ivStatus).setImageResource(R.drawable.ic_account_drvice_status_err)
        }
        findViewById<TextView>(R.id.tvStatus).text = title
        findViewById<TextView>(R.id.tvInfo).text = info
        findViewById<TextView>(R.id.btConfirm).text = confirm
        this.userConfirm = userConfirm
        // With canCountdown false, the panel waits for the button tap alone.
        if (canCountdown)
            postRunnableSelf()
    }


    private fun postRunnableSelf() {
        // Each tick reposts the same runnable instance, so removeCallbacks(runnable) cancels
        // whichever tick is pending.
        postDelayed(runnable, 1000L)
    }
}
