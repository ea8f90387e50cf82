/*
 * Applies the target visibility to the view through setVisibleOrGoneNullable when an animation
 * ends, then clears the view's animation. Start and repeat events do nothing.
 */
package com.lorrarel.main.common.util

import android.view.View
import android.view.animation.Animation
import com.lorrarel.main.view.setVisibleOrGoneNullable

class FadeAnimationListener(
    private val view: View,
    private val visible: Boolean
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        setVisibleOrGoneNullable(view, visible)
        view.clearAnimation()
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
