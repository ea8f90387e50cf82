/*
 * Defines state constants, a display time and animation listeners for a child gift view, and
 * starts no animation itself. Each listener holds its target through a SoftReference and reaches
 * it with get()?., so a cleared reference makes the callback do nothing and the listener never
 * keeps the view reachable. The icon and count listeners set their target visible at both the
 * start and the end of an Animator; CountViewAnimatorListener is also attached by
 * WordDistributionThirdView to its digit row. The end listener resets the child view to STATE_IDLE
 * with no current message, then invokes its play-end callback.
 */
package com.lorrarel.main.common.util.gift_distrbuition

import android.animation.Animator
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import com.lorrarel.main.R
import java.lang.ref.SoftReference

object GiftDistributionAnimConfig {
    const val STATE_IDLE = 0
    const val STATE_SHOWN = 1
    const val STATE_HIDDEN = 0
    /**
     * Three seconds, as a Long in milliseconds.
     */
    const val DISPLAY_DURATION_MS = 3000L

    class GiftChildViewAnimationListener(val childViewRef: SoftReference<GiftDistributionMeowChildView>) :
        Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {

        }

    }

    class GiftChildIconAnimatorListener(val childViewRef: SoftReference<GiftDistributionMeowChildView>) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            childViewRef.get()?.findViewById<ImageView>(R.id.disGiftIcon)?.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
            // Animator calls end after a cancel too, so the icon is visible whichever way the
            // animation stops.
            childViewRef.get()?.findViewById<ImageView>(R.id.disGiftIcon)?.visibility = View.VISIBLE
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}


    }

    class CountViewAnimatorListener(val countViewRef: SoftReference<View>) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            countViewRef.get()?.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
            // Repeating the start step covers a set that ends or is cancelled before the start
            // callback's effect is undone elsewhere.
            countViewRef.get()?.visibility = View.VISIBLE
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}


    }

    class GiftChildEndAnimationListener(val childViewRef: SoftReference<GiftDistributionMeowChildView>) :
        Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            // State is reset before playEndListener runs, so the callback sees an idle view with
            // no leftover message; each line repeats get() and is skipped alone if the reference
            // is cleared.
            childViewRef.get()?.currentChatMessage = null
            childViewRef.get()?.currentPlayStatus = STATE_IDLE
            childViewRef.get()?.playEndListener?.invoke()
        }

    }
}
