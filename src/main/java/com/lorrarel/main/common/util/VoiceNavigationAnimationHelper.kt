/*
 * Fades a view in or out over 300 ms with an alpha animation. FadeAnimationListener sets the final
 * visibility when the animation ends.
 */
package com.lorrarel.main.common.util

import android.view.View
import android.view.animation.AlphaAnimation

object VoiceNavigationAnimationHelper {
    /**
     * This object under the name Java callers reach it by.
     */
    @JvmField
    val Companion = this

    const val tag = "VoiceNavigationGameAnimationHelper : "

    fun fadeView(view: View?, shouldShow: Boolean) {
        if (view == null) {
            return
        }
        // With fillAfter false, alpha returns to normal afterwards, so the visibility set at the
        // end decides what stays shown.
        val animation = AlphaAnimation(if (shouldShow) 0.0f else 1.0f, if (shouldShow) 1.0f else 0.0f).apply {
            duration = 300
            fillAfter = false
            setAnimationListener(FadeAnimationListener(view, shouldShow))
        }
        view.startAnimation(animation)
    }
}
