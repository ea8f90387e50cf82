/*
 * Inflates the personal say-hello layout and animates its ivSayHello icon with a rotation shake
 * that repeats without end. Attaching starts it one posted frame later, detaching cancels it, and
 * setViewVisible(true) restarts it before visibility is applied.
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
 * About：给用户标记的打招呼
 */
class NewDynamicSayPersonalHelloView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    var animator: ObjectAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_dynamic_more_new_hello_say, this)
    }

    /**
     * Creates the animator on first use only and reuses it afterwards; cancel() before start()
     * restarts a running shake from 0 degrees.
     */
    private fun startAnimationShake() {
        findViewById<ImageView>(R.id.ivSayHello)?.apply {
            animator?.cancel()
            if (animator == null) {
                // Rotation goes from 0 to 4 to -8 degrees and back to 0. Because
                // BounceInterpolator pushes most of the 1500 ms toward the end, the four trailing
                // zeros keep the icon still for much of each cycle.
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
                    0f
                )
                animator?.apply {
                    interpolator = BounceInterpolator()
                    duration = 1500
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.RESTART
                }
            }
            // Rotating about the bottom-right corner needs the measured size; before measuring,
            // both values are 0 and the pivot falls at the top-left.
            findViewById<ImageView>(R.id.ivSayHello).pivotX =
                findViewById<ImageView>(R.id.ivSayHello).measuredWidth.toFloat()
            findViewById<ImageView>(R.id.ivSayHello).pivotY =
                findViewById<ImageView>(R.id.ivSayHello).measuredHeight.toFloat()
            animator?.start()
        }
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posted so the first start sees a measured icon.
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
