/*
 * Inflates the trailing say-hello layout and keeps its ivSayHello icon shaking with one reusable,
 * endlessly repeating rotation animator. The shake starts a frame after attach, stops on detach
 * and restarts when setViewVisible shows the view.
 */
package com.lorrarel.main.audio

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.view.setVisibleOrGoneNullable

/**
 * 动态详情 - 说一句尾部打招呼布局
 */
class DynamicSayHelloFragemtView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0 ) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    var animator: ObjectAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_hello_dynamic_say_trailer, this)
    }

    /**
     * The animator is built once and reused; cancelling first lets a repeat call restart it from
     * the first keyframe.
     */
    private fun startAnimationShake() {
        findViewById<ImageView>(R.id.ivSayHello)?.apply {
            animator?.cancel()
            if (animator == null) {
                // Keyframes are in degrees: a tip to 4, a swing to -8, then back to 0. With
                // BounceInterpolator most of each 1500 ms cycle lands on the trailing zeros, so
                // the icon rests between shakes.
                animator = ObjectAnimator.ofFloat(
                        findViewById<ImageView>(R.id.ivSayHello),
                        "rotation",
                        0f,
                        4f,
                        -8f,
                        -8f,
                        0f,
                        0f,
                        0f,
                        0f)
                animator?.apply {
                    interpolator = BounceInterpolator()
                    duration = 1500
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.RESTART
                }
            }
            // The pivot is the bottom-right corner, taken from measured size, so it stays at 0,0
            // until the view has been measured.
            findViewById<ImageView>(R.id.ivSayHello).pivotX =
                    findViewById<ImageView>(R.id.ivSayHello).measuredWidth.toFloat()
            findViewById<ImageView>(R.id.ivSayHello).pivotY =
                    findViewById<ImageView>(R.id.ivSayHello).measuredHeight.toFloat()
            animator?.start()
        }
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posting defers the first start until after layout, when measuredWidth and measuredHeight
        // are set.
        post {
            startAnimationShake()
        }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }

    fun setViewVisible(isVisible: Boolean) {
        if (isVisible) {
            startAnimationShake()
        } else {
            findViewById<ImageView>(R.id.ivSayHello)?.apply {
                findViewById<ImageView>(R.id.ivSayHello).clearAnimation()
            }
        }
        setVisibleOrGoneNullable(this, isVisible)
    }
}
