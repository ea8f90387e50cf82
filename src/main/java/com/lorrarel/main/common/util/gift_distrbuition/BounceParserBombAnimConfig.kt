/*
 * Defines state constants, a display time and animation listeners for a bomb view, without
 * starting any animation itself. Each listener holds its view through a SoftReference and reaches
 * it with get()?., so a cleared reference turns the callback into a no-op and the listener never
 * keeps the view reachable. The icon and count listeners make their target visible when an
 * Animator starts and again when it ends. The end listener runs when the exit Animation finishes:
 * it clears the view's current message, resets its play status to STATE_IDLE, and then calls the
 * view's play-end callback.
 */
package com.lorrarel.main.common.util.gift_distrbuition

import android.animation.Animator
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import com.lorrarel.main.R
import java.lang.ref.SoftReference

object BounceParserBombAnimConfig {
    const val STATE_IDLE = 0
    const val STATE_SHOWN = 1
    const val STATE_HIDDEN = 0
    /**
     * Three seconds, held as a Long in milliseconds.
     */
    const val DISPLAY_DURATION_MS = 3000L

    class BombViewAnimationListener(val bombViewRef: SoftReference<BounceParserBombView>) :
        Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {}

    }

    class BombIconAnimatorListener(val bombViewRef: SoftReference<BounceParserBombView>) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // Setting visibility at start means the icon may stay hidden until its animator
            // actually begins, then appears with the first frame.
            bombViewRef.get()?.findViewById<ImageView>(R.id.disGiftIcon)?.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
            // Animator also reports end after a cancel, so this keeps the icon visible whether the
            // animation completed or was cancelled.
            bombViewRef.get()?.findViewById<ImageView>(R.id.disGiftIcon)?.visibility = View.VISIBLE
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}


    }

    /**
     * 炸弹计数动画监听
     */
    class BombCountAnimatorListener(val countViewRef: SoftReference<View>) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // The count view may stay hidden until this animator starts, so it first appears
            // already animating.
            countViewRef.get()?.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
            countViewRef.get()?.visibility = View.VISIBLE
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}


    }

    /**
     * 炸弹结束动画监听
     */
    class BombEndAnimationListener(val bombViewRef: SoftReference<BounceParserBombView>) :
        Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            // Message and status are cleared before the callback is invoked, so a callback that
            // starts the next play finds the view idle and empty; each step calls get() again and
            // is skipped alone if the reference has been cleared.
            bombViewRef.get()?.currentChatMessage = null
            bombViewRef.get()?.currentPlayStatus = STATE_IDLE
            bombViewRef.get()?.playEndListener?.invoke()
        }

    }
}
