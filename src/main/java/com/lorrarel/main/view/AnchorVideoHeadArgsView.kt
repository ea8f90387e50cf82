/*
 * Shows an anchor avatar with a repeating live-video effect. startAnchorAnimation stores the SVGA
 * entity, resets the views and posts run after 500 ms. Each run shows the SVGA and living icon,
 * starts the SVGA and a single shrink-and-return on animationContainer, and reposts run when the
 * scale ends. stopAnchorAnimation breaks this chain by removing the pending task and the listener
 * and clearing both animations. Detaching from the window calls it too.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.util.ImageLoader
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity

@SuppressLint("Recycle")
class AnchorVideoHeadArgsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_head_fan_anchor_video, this)
    }

    /**
     * This runnable loops through onAnimationEnd: wait 500 ms, scale down and back, then post
     * itself again. Only stopAnchorAnimation ends the loop.
     */
    private val run = object : Runnable {
        override fun run() {
            startIvScaleAnimation()
        }

    }
    private var svgEntry: SVGAVideoEntity? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnchorAnimation()
    }

    private fun startIvScaleAnimation() {
        // Without an entity nothing is shown or posted, so no further loop is scheduled from here.
        if (svgEntry == null) {
            return
        }
        val svgImageView = R.id.svgImageView
        findViewById<SVGAImageView>(svgImageView).setVisibleOrGoneNullable(true)
        findViewById<ImageView>(R.id.ivVideoLiving).setVisibleOrGoneNullable(true)
        findViewById<SVGAImageView>(svgImageView)?.setVideoItem(svgEntry)
        val scaleAnimation = android.view.animation.ScaleAnimation(
            1f, 0.8f, 1f, 0.8f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 500
            fillAfter = false
            repeatMode = Animation.REVERSE
            // One reverse repeat means one shrink to 0.8 and one return to 1, 500 ms each.
            // onAnimationEnd therefore fires after about 1 s, and with the 500 ms delay one full
            // cycle takes about 1.5 s.
            repeatCount = 1 //循环次数
        }
        findViewById<ConstraintLayout>(R.id.animationContainer)
            ?.startAnimation(scaleAnimation)
        findViewById<SVGAImageView>(svgImageView)?.startAnimation()
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                findViewById<ConstraintLayout>(R.id.animationContainer)?.clearAnimation()
                findViewById<SVGAImageView>(svgImageView)?.stopAnimation()
                postDelayed(run, 500)
            }

        });
    }

    fun startAnchorAnimation(svgEntry: SVGAVideoEntity?) {
        if (svgEntry == null) {
            return
        }
        this.svgEntry = svgEntry
        // This removes any run already pending, so that only the single post below drives the
        // loop.
        stopAnchorAnimation()
        postDelayed(run, 500)
    }

    fun stopAnchorAnimation() {
        removeCallbacks(run)
        val svgImageView = R.id.svgImageView
        findViewById<SVGAImageView>(svgImageView).setVisibleOrGoneNullable(false)
        findViewById<ImageView>(R.id.ivVideoLiving).setVisibleOrGoneNullable(false)
        // The listener is dropped before clearAnimation because ending the animation there would
        // otherwise call onAnimationEnd and post run again.
        findViewById<ConstraintLayout>(R.id.animationContainer)?.animation?.setAnimationListener(null)
        findViewById<ConstraintLayout>(R.id.animationContainer)?.clearAnimation()
        findViewById<SVGAImageView>(svgImageView)?.stopAnimation()
        findViewById<SVGAImageView>(svgImageView)?.clear()
    }

    fun setAnchorInfo(value: String?) {
        // A null value leaves whatever image is already shown.
        if (value == null) {
            return
        }
        ImageLoader.loadImageSizedNoTransition(
            context,
            value,
            findViewById<ImageView>(R.id.ivAnchor),
            R.drawable.icon_head_default
        )
    }
}
