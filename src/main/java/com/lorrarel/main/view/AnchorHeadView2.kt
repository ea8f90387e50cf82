/*
 * Shows an avatar with a pulsing highlight. The constructor inflates the layout and keeps the
 * frame animation that is set as the background of svgImageView2. startAnchorAnimation resets
 * everything first. It then starts an endless scale pulse on animationContainer2 and shows and
 * starts that frame animation. stopAnchorAnimation hides the image, clears the pulse and stops the
 * frames. The avatar picture is loaded apart from the animation through ImageLoader, with the
 * default head drawable as fallback.
 */
package com.lorrarel.main.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.common.util.ImageLoader
import com.nineshow.common.R

class AnchorHeadView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var anim: AnimationDrawable? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_common_head2_anchor, this)
        val svgBackground = findViewById<ImageView>(R.id.svgImageView2)
        val drawable = svgBackground?.background
        // A null background gives a null anim, and the later calls skip it; a background of any
        // other drawable type throws ClassCastException here.
        anim = drawable as AnimationDrawable?
    }

    private fun startIvScaleAnimation() {
        // Scales from 1 to 0.88 around the view's centre. Each 500 ms half is reversed and
        // repeated forever, so one shrink-and-grow cycle takes about 1 s.
        val scaleAnimation = android.view.animation.ScaleAnimation(
            1f, 0.88f, 1f, 0.88f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 500
            fillBefore = true
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
            interpolator =
                android.view.animation.AccelerateDecelerateInterpolator() //表示加速器对象经过先加速后减速的过程
        }
        findViewById<ConstraintLayout>(R.id.animationContainer2)?.startAnimation(scaleAnimation)
    }

    fun startAnchorAnimation() {
        // Stopping first makes anim.start begin again from the first frame, because a frame
        // animation that is already running ignores start.
        stopAnchorAnimation()
        startIvScaleAnimation()
        findViewById<ImageView>(R.id.svgImageView2)?.visibility = VISIBLE
        anim?.start()
    }

    fun stopAnchorAnimation() {
        findViewById<ImageView>(R.id.svgImageView2)?.visibility = GONE
        findViewById<ConstraintLayout>(R.id.animationContainer2)?.clearAnimation()
        anim?.stop()
    }

    /**
     * The value is passed through unchecked, so the loader decides what null or a bad URL shows.
     */
    fun setAnchorInfo(value: String?) {
        ImageLoader.loadImageSizedNoTransition(
            context,
            value,
            findViewById<ImageView>(R.id.ivAnchor2),
            R.drawable.icon_head_default
        )
    }

    fun setImageResource(value: Int) {
        ImageLoader.loadResourceSized(
            context,
            value,
            R.drawable.icon_head_default,
            findViewById<ImageView>(R.id.ivAnchor2)
        )
    }
}
