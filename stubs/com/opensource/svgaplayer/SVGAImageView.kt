// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android), which the registry doesn't serve:
// the view that plays an SVGA movie. It steps through the movie's frames at its frame rate, as many loops as
// asked (0: without end), and calls its callback on each step, on each repeat and at the end; what it shows is
// SVGADrawable's plain picture (the library's renderer isn't rebuilt).
package com.opensource.svgaplayer

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import android.widget.ImageView

open class SVGAImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    /** What the view shows after the last loop: the first frame, the last frame, or nothing. */
    enum class FillMode {
        Backward,
        Forward,
        Clear,
    }

    var isAnimating = false
        private set

    var loops = 0

    var clearsAfterStop = true

    var clearsAfterDetached = true

    var fillMode: FillMode = FillMode.Forward

    var callback: SVGACallback? = null

    private var animator: ValueAnimator? = null
    private var clickListener: SVGAClickAreaListener? = null

    fun setVideoItem(videoItem: SVGAVideoEntity?) {
        setVideoItem(videoItem, SVGADynamicEntity())
    }

    fun setVideoItem(videoItem: SVGAVideoEntity?, dynamicItem: SVGADynamicEntity?) {
        if (videoItem == null) {
            setImageDrawable(null)
            return
        }
        val drawable = SVGADrawable(videoItem, dynamicItem ?: SVGADynamicEntity())
        drawable.cleared = true
        setImageDrawable(drawable)
    }

    /** Plays the movie of the drawable set by setVideoItem (or set directly) from its first frame. */
    fun startAnimation() {
        play(0, true)
    }

    fun pauseAnimation() {
        stopAnimation(false)
        callback?.onPause()
    }

    fun stopAnimation() {
        stopAnimation(clearsAfterStop)
    }

    fun stopAnimation(clear: Boolean) {
        animator?.let {
            it.removeAllListeners()
            it.removeAllUpdateListeners()
            it.cancel()
        }
        animator = null
        isAnimating = false
        val drawable = drawable as? SVGADrawable ?: return
        drawable.cleared = clear
    }

    /** Hides what the drawable shows; the movie stays set and can be played again. */
    fun clear() {
        (drawable as? SVGADrawable)?.cleared = true
    }

    fun stepToFrame(frame: Int, andPlay: Boolean) {
        pauseAnimation()
        val drawable = drawable as? SVGADrawable ?: return
        val target = frame.coerceIn(0, maxOf(drawable.videoItem.frames - 1, 0))
        drawable.cleared = false
        drawable.currentFrame = target
        if (andPlay) {
            play(target, false)
        } else {
            callback?.onStep(target, percentage(target, drawable.videoItem.frames))
        }
    }

    fun stepToPercentage(percentage: Double, andPlay: Boolean) {
        val drawable = drawable as? SVGADrawable ?: return
        var frame = (drawable.videoItem.frames * percentage).toInt()
        if (frame >= drawable.videoItem.frames && frame > 0) {
            frame = drawable.videoItem.frames - 1
        }
        stepToFrame(frame, andPlay)
    }

    fun setOnAnimKeyClickListener(clickListener: SVGAClickAreaListener) {
        this.clickListener = clickListener
    }

    private fun play(startFrame: Int, fromStart: Boolean) {
        val drawable = drawable as? SVGADrawable ?: return
        stopAnimation(false)
        val frames = maxOf(drawable.videoItem.frames, 1)
        val fps = if (drawable.videoItem.FPS > 0) drawable.videoItem.FPS else 20
        drawable.cleared = false
        drawable.scaleType = scaleType
        val first = if (fromStart) 0 else startFrame
        val animator = ValueAnimator.ofInt(first, frames - 1)
        animator.interpolator = LinearInterpolator()
        animator.duration = ((frames - first) * 1000L / fps).coerceAtLeast(1L)
        animator.repeatCount = if (loops <= 0) ValueAnimator.INFINITE else loops - 1
        animator.addUpdateListener {
            val frame = it.animatedValue as Int
            drawable.currentFrame = frame
            callback?.onStep(frame, percentage(frame, frames))
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                isAnimating = true
            }

            override fun onAnimationRepeat(animation: Animator) {
                callback?.onRepeat()
            }

            override fun onAnimationEnd(animation: Animator) {
                isAnimating = false
                this@SVGAImageView.animator = null
                when (fillMode) {
                    FillMode.Backward -> drawable.currentFrame = 0
                    FillMode.Forward -> drawable.currentFrame = frames - 1
                    FillMode.Clear -> drawable.cleared = true
                }
                callback?.onFinished()
            }

            override fun onAnimationCancel(animation: Animator) {
                isAnimating = false
            }
        })
        this.animator = animator
        isAnimating = true
        animator.start()
    }

    private fun percentage(frame: Int, frames: Int): Double =
        if (frames <= 0) 0.0 else (frame + 1).toDouble() / frames

    /** The stand-in draws no sprites, so a tap anywhere on the view reports the movie's click area. */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val listener = clickListener
        val drawable = drawable as? SVGADrawable
        if (event != null && listener != null && drawable != null && drawable.dynamicItem.clickKeys.isNotEmpty()) {
            if (event.action == MotionEvent.ACTION_UP) {
                listener.onClick(drawable.dynamicItem.clickKeys[0])
            }
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation(clearsAfterDetached)
    }
}
