/*
 * A banner that plays queued wealth-grade results one at a time: each slides in from the right
 * across the screen width, holds, then slides out to the left. setData enqueues a result and
 * starts it only when no animation runs. showResult fills the text and images and starts the
 * shared AnimatorSet, whose end callback hides the layout and pulls the next queued result. The
 * animating and cancelled flags keep a cancel from chaining into the queue.
 */
package com.lorrarel.main.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.WealthGradeResult
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ViewVisibilityUtil
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import session.GlobalState

class CubeUpgradeBannerView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var animatorSet: AnimatorSet? = null
    private var animating: Boolean = false
    // FIFO of pending results; entries added while a banner plays wait for its end callback.
    private val arrayQueue by lazy {
        ArrayDeque<WealthGradeResult>()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_wealth_upgrade, this)
        val wealthGradeLayout = findViewById<ConstraintLayout>(R.id.rl_wealth_grade_view)
        setupAnimator(wealthGradeLayout)
    }

    private fun setupAnimator(wealthGardLayout: View?) {
        // The listener reaches the layout only through this weak reference and skips show and hide
        // once it is gone.
        val weakView = WeakReference(wealthGardLayout)
        animatorSet = AnimatorSet()
        val screenWidth = GlobalState.getShortSide(GlobalState.appContext).toFloat()
        //播放动画
        val gardValueAnimatorAppear =
            ObjectAnimator.ofFloat(
                wealthGardLayout,
                "translationX",
                screenWidth,
                0f
            )
        gardValueAnimatorAppear.duration = 1200
        val gardValueAnimatorDisappear = ObjectAnimator.ofFloat(
            wealthGardLayout,
            "translationX",
            0f,
            -screenWidth
        )
        gardValueAnimatorDisappear.duration = 1200

        val gardValueAnimatorHold =
            ObjectAnimator.ofFloat(wealthGardLayout, "translationX", 0f, 0f)
        // Animating from 0 to 0 keeps the layout still for 6 s; with the two 1.2 s slides, each
        // banner lasts 8.4 s.
        gardValueAnimatorHold.duration = 6000
        animatorSet?.playSequentially(
            gardValueAnimatorAppear, gardValueAnimatorHold, gardValueAnimatorDisappear
        )


        animatorSet?.addListener(object : Animator.AnimatorListener {
            private var cancelled = false

            override fun onAnimationStart(animation: Animator) {
                cancelled = false
                weakView.get()?.let {
                    ViewVisibilityUtil.show(it)
                }
                animating = true
            }

            override fun onAnimationEnd(animation: Animator) {
                weakView.get()?.let {
                    ViewVisibilityUtil.hide(it)
                }
                animating = false
                // A cancel is also followed by onAnimationEnd, so the cancelled flag stops the
                // queue from restarting after cancelAnimation.
                if (!cancelled && arrayQueue.size > 0) {

                    // Restarts the same AnimatorSet from inside its own end callback, with the
                    // next result.
                    showResult(arrayQueue.pollFirst())
                }

            }

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
                animating = false
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })

    }

    private fun showResult(it: WealthGradeResult?) {
        it?.let {
            val wealthGradTv = findViewById<TextView>(R.id.tv_wealth_grade_content)
            wealthGradTv.text = context.getString(
                R.string.wealth_grade_content_1,
                it.nickname,
                it.gardeName
            )
            ImageLoader.loadHeadImage(
                context, it.headimg,
                findViewById<RoundedImageView>(R.id.iv_wealth_grade_head)
            )
            ImageLoader.loadImageCacheData(
                context,
                it.bg_url,
                findViewById<ImageView>(R.id.iv_wealth_grade_icon)
            )
            animatorSet?.start()

        }
    }

    /**
     * 设置数据
     */
    fun setData(result: WealthGradeResult?) {
        result?.let {
            arrayQueue.add(result)
            // While a banner plays, the result just waits in the queue; otherwise the oldest
            // queued entry plays now, which is this one when the queue was empty.
            if (!animating) {
                showResult(arrayQueue.pollFirst())
            }
        }
    }

    /**
     * 页面销毁，动画内存泄漏。
     */
    fun cancelAnimation() {
        // Leaves queued results in place, so the next setData plays the oldest of them first.
        animatorSet?.cancel()
    }


}
