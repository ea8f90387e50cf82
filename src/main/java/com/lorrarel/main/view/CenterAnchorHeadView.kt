/*
 * Shows an anchor's avatar with a live-status SVGA badge, an optional SVGA effect, and a pulsing
 * scale on the animation container. startAnchorAnimation first stops anything running, then
 * schedules the pulse 500 ms later and plays the SVGA entity if one is given. stopAnchorAnimation
 * cancels the pending pulse, hides and stops the SVGA view, and clears the container's animation.
 * isClear decides whether stopping also clears the SVGA view. Detaching from the window stops
 * everything and releases the live-status player.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.party.ContainerSvgUtil
import com.lorrarel.main.common.util.ImageLoader
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity

class CenterAnchorHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * When true, which is the default, stopAnchorAnimation also calls clear() on the SVGA view
     * after stopping it.
     */
    var isClear = true
    private var svgEntry: SVGAVideoEntity? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_anchor_head_anchor_match, this)
    }

    /**
     * Pulses the container about its centre between full size and 88 percent. Each shrink or grow
     * takes 500 ms, so one full cycle is 1000 ms, and it repeats until stopAnchorAnimation clears
     * it.
     */
    private fun startIvScaleAnimation() {
        /**
         * 1.0f  起始X坐标上的伸缩尺寸,1.0不变,小于1.0变小,大于1.0变大
         * 0.88f 结束X坐标上的伸缩尺寸
         * 1.0f  起始Y坐标上的伸缩尺寸
         * 0.88f    结束Y坐标上的伸缩尺寸
         * Animation.RELATIVE_TO_SELF   确定缩放中心,这里选是自己,固定缩放中心
         * 0.5f   确定缩放中心0.5,确定缩放中心
         * Animation.RELATIVE_TO_SELF   确定缩放中心,这里选是自己,固定缩放中心
         * 0.5f   确定缩放中心0.5,确定缩放中心
         */
        val scalAnim =
            ScaleAnimation(
                1.0f,
                0.88f,
                1.0f,
                0.88f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
        scalAnim.duration = 500 //时间
        scalAnim.fillAfter = false //如果是true 表示动画结束后停在动画结束的位置
        scalAnim.repeatMode = Animation.REVERSE //重复模式   重复,往复
        scalAnim.repeatCount = Animation.INFINITE //重复动画数 INFINITE 表示重复不止
        scalAnim.interpolator = AccelerateDecelerateInterpolator() //动画插值器
        findViewById<View>(R.id.animationContainer)?.startAnimation(scalAnim) //执行动画
    }

    /**
     * stopAnchorAnimation also removes the pending run callback, so detaching cancels a pulse that
     * has not started yet.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnchorAnimation()
        val ivLiveStatus = findViewById<SVGAImageView>(R.id.iv_live_status)
        ContainerSvgUtil.release(ivLiveStatus)
    }

    fun showOnLineStatus(liveStatus: Int) {
        val ivLiveStatus = findViewById<SVGAImageView>(R.id.iv_live_status)
        // Only liveStatus 1 shows and decodes the badge. Any other value makes it invisible,
        // keeping its space, and releases the player.
        setVisibleOrInvisible(
            ivLiveStatus,
            liveStatus == 1
        )
        if (liveStatus == 1) {
            ContainerSvgUtil.startDecodeFromAssets(ivLiveStatus, "svg_live_status.svga")
        } else {
            ContainerSvgUtil.release(ivLiveStatus)
        }
    }

    fun startAnchorAnimation(svgEntry: SVGAVideoEntity?) {
        this.svgEntry = svgEntry
        // Stopping first cancels any pending pulse and ends the previous effect. With isClear
        // true, the SVGA view is cleared before the new entity is set.
        stopAnchorAnimation()
        // The pulse is scheduled even when svgEntry is null, so a null entry still gets the scale
        // animation, just without an SVGA effect.
        postDelayed(run, 500)
        if (this.svgEntry == null) {
            return
        }
        val svgImageView = findViewById<SVGAImageView>(R.id.svgImageView)
        if (svgImageView != null) {
            setVisibleOrGoneNullable(svgImageView, visible = true)
            svgImageView.setVideoItem(this.svgEntry)
            svgImageView.startAnimation()
        }
    }

    /**
     * The same Runnable instance is both posted and removed, which is what lets removeCallbacks
     * cancel the pending pulse.
     */
    private val run = Runnable { startIvScaleAnimation() }
    fun stopAnchorAnimation() {
        removeCallbacks(run)
        val svgImageView = findViewById<SVGAImageView>(R.id.svgImageView)
        if (svgImageView != null) {
            setVisibleOrGoneNullable(svgImageView, visible = false)
        }
        findViewById<View>(R.id.animationContainer)?.clearAnimation()
        if (svgImageView != null) {
            svgImageView.stopAnimation()
            if (isClear) {
                svgImageView.clear()
            }
        }
    }

    /**
     * Shows icon_head_default as the placeholder and loads without a transition.
     */
    fun setAnchorInfo(img: String?) {
        ImageLoader.loadImageSizedNoTransition(
            context,
            img,
            findViewById<ImageView>(R.id.ivAnchor),
            R.drawable.icon_head_default
        )
    }

}
