/*
 * One Runnable posted to a main-looper Handler drives the countdown. startCountdown sets
 * secondsLeft and posts it. Each run decrements and reposts, and the last run calls onTimeout and
 * then dismiss. Subclasses set texts and clicks on the protected views, call startCountdown, and
 * override onTick to redraw. Both the dismiss override and the dismiss listener remove the pending
 * run, so it stops with the dialog.
 */
package com.lorrarel.main.common.pk.newpk.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A small centred PK dialog built in code: a title, a message and one or two buttons. It closes
 * itself when its countdown runs out, and never shows or dismisses over a finishing activity.
 */
abstract class PkInvitationDialogBase(protected val mContext: Context) : Dialog(mContext) {

    protected val titleView: TextView
    protected val messageView: TextView
    protected val negativeButton: TextView
    protected val positiveButton: TextView

    private val handler = Handler(Looper.getMainLooper())
    private var secondsLeft = 0
    private val tick = object : Runnable {
        override fun run() {
            // The count drops before it is checked. Starting from 3, onTick(3) runs at once, then
            // onTick(2) and onTick(1) after one and two seconds. The run at three seconds reaches
            // 0 and closes the dialog.
            secondsLeft--
            if (secondsLeft <= 0) {
                onTimeout()
                dismiss()
            } else {
                onTick(secondsLeft)
                handler.postDelayed(this, 1000)
            }
        }
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val density = mContext.resources.displayMetrics.density
        val pad = (20 * density).toInt()
        val root = LinearLayout(mContext).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = 12 * density
            }
        }
        titleView = TextView(mContext).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            setTextColor(Color.parseColor("#333333"))
            gravity = Gravity.CENTER
        }
        messageView = TextView(mContext).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(Color.parseColor("#666666"))
            gravity = Gravity.CENTER
            setPadding(0, pad / 2, 0, pad)
        }
        val buttons = LinearLayout(mContext).apply { orientation = LinearLayout.HORIZONTAL }
        negativeButton = makeButton("#999999")
        positiveButton = makeButton("#FF567B")
        buttons.addView(negativeButton, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(positiveButton, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(titleView)
        root.addView(messageView)
        root.addView(buttons)
        // The card is 280dp wide whatever the screen. At density 3.0 that is 840px, and the 20dp
        // padding is 60px.
        setContentView(root, ViewGroup.LayoutParams((280 * density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
        // A transparent window background lets the card's rounded corners show instead of the
        // theme's background.
        window?.setBackgroundDrawable(GradientDrawable().apply { setColor(Color.TRANSPARENT) })
        setCanceledOnTouchOutside(false)
        // A later setOnDismissListener call replaces this listener; the dismiss override still
        // clears the tick.
        setOnDismissListener { handler.removeCallbacks(tick) }
    }

    private fun makeButton(color: String): TextView = TextView(mContext).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setTextColor(Color.parseColor(color))
        gravity = Gravity.CENTER
        val v = (10 * mContext.resources.displayMetrics.density).toInt()
        setPadding(0, v, 0, v)
    }

    /** Starts (or restarts) the countdown; nothing runs for [seconds] of 0 or less. */
    protected fun startCountdown(seconds: Int) {
        // There is one tick Runnable, so removing it first keeps a restart from running two chains
        // at once.
        handler.removeCallbacks(tick)
        secondsLeft = seconds
        // With 0 or less, onTick is not called, the previous message text stays, and the dialog
        // stays open until dismissed.
        if (seconds > 0) {
            onTick(seconds)
            handler.postDelayed(tick, 1000)
        }
    }

    /** Called once a second with the seconds still left. */
    protected open fun onTick(secondsLeft: Int) {}

    /** Called when the countdown ran out, just before the dialog closes. */
    protected open fun onTimeout() {}

    /**
     * Any non-Activity context counts as alive. An Activity that is finishing or destroyed has a
     * window going away, and adding or removing a dialog on it can throw.
     */
    private fun activityAlive(): Boolean =
        mContext !is Activity || (!mContext.isFinishing && !mContext.isDestroyed)

    override fun show() {
        if (activityAlive()) super.show()
    }

    override fun dismiss() {
        handler.removeCallbacks(tick)
        // The isShowing check makes a second dismiss do nothing beyond clearing the tick.
        if (isShowing && activityAlive()) super.dismiss()
    }
}
