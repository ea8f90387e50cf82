/*
 * Shows two dots that pulse in opposite phase: the top one fades from 1 to 0.3 while the bottom
 * one rises from 0.3 to 1. Each runs for 200ms and reverses without end. startDotAnimation shows
 * the view and starts each animator only if it is idle. stopDotAnimation cancels both and hides
 * the view. The animators are built lazily, after init has inflated the dots they target.
 */
package com.lorrarel.main.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import com.lorrarel.main.R

class SwipeRoomScrollAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // 透明度变化
    private val alphaTopAnim by lazy {
        ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_dot_top), "alpha", 1f, 0.3f)
    }
    private val alphaBottomAnim by lazy {
        ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_dot_bottom), "alpha", 0.3f, 1f)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_scroll_room_anim_user2, this)
    }

    fun startDotAnimation() {
        setVisibleOrGoneNullable(true)
        // The isRunning check keeps repeated calls from restarting a cycle midway and breaking the
        // opposite-phase pairing.
        if (!alphaTopAnim.isRunning) {
            alphaTopAnim.duration = 200
            alphaTopAnim.repeatCount = ValueAnimator.INFINITE
            alphaTopAnim.repeatMode = ValueAnimator.REVERSE
            alphaTopAnim.start()
        }
        if (!alphaBottomAnim.isRunning) {
            alphaBottomAnim.duration = 200
            alphaBottomAnim.repeatCount = ValueAnimator.INFINITE
            alphaBottomAnim.repeatMode = ValueAnimator.REVERSE
            alphaBottomAnim.start()
        }
    }

    fun stopDotAnimation() {
        // Cancelling leaves each dot at the alpha it had reached, which does not matter because
        // the view is then hidden.
        alphaTopAnim.cancel()
        alphaBottomAnim.cancel()
        setVisibleOrGoneNullable(false)
    }
}
