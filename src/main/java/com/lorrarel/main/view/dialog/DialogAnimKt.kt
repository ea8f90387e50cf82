/*
 * Holds one top-level helper that scales a view for 1000 ms. The scale pivots on the point of that
 * view lying under another view's on-screen centre, and an optional callback runs when the
 * animation ends.
 */
package com.lorrarel.main.view.dialog

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

/**
 * Scales tagView about the point on it under toView's centre, then calls onEnd. Both views must be
 * measured, since their sizes feed the pivot.
 */
fun playScaleAnimation(
    tagView: View,
    toView: View,
    scale: Float,
    onEnd: (() -> Unit)? = null
) {
    val location: IntArray = intArrayOf(0, 0)
    toView.getLocationOnScreen(location)
    // Screen position plus half the measured size, truncated by toInt: x 300 and width 101 give
    // 350.5, which becomes 350.
    val endX = (location[0] + toView.measuredWidth / 2f).toInt()
    val endY = (location[1] + toView.measuredHeight / 2f).toInt()
    val toLocation: IntArray = intArrayOf(0, 0)
    tagView.getLocationOnScreen(toLocation)
    val scaleX = scale
    val scaleY = scale
    // The pivot is the target centre as a fraction of tagView's size, measured from its top-left.
    // With endX 350, tagView at x 200 and 300 wide gives (350 - 200) / 300 = 0.5. The value falls
    // outside 0..1 when the centre lies beyond tagView.
    val pivotXValue = (endX - toLocation[0]) * 1f / tagView.measuredWidth
    val pivotYValue = (endY - toLocation[1]) * 1f / tagView.measuredHeight
    val scaleAnim = ScaleAnimation(
        1f, scaleX,             //起始和结束时x方向的伸缩倍数
        1f, scaleY,             //起始和结束时y方向的伸缩倍数
        Animation.RELATIVE_TO_SELF, pivotXValue,       //伸缩的轴心x方向
        Animation.RELATIVE_TO_SELF, pivotYValue        //伸缩的轴心y方向
    )
    scaleAnim.duration = 1000
    scaleAnim.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            // Runs only when the animation ends; a null onEnd makes the end a no-op.
            onEnd?.invoke()
        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    })
    tagView.startAnimation(scaleAnim)
}
