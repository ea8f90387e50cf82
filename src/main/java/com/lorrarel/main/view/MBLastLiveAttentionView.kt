/*
 * Shows a follow-prompt banner that drops in from the top, hides itself after 5 s, and can be
 * flicked upward. show and hide play the layout's slide animations and share hideRunnable so only
 * one timed hide is pending. The touch handlers let the user drag the banner up and then either
 * send it off above or snap it back.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrarel.main.R
import com.lorrarel.main.view.shape.RoundTextView

class MBLastLiveAttentionView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var downY = 0f
    var hideRunnable : Runnable? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_attention_broadcast_view_mblive, this)
    }

    /**
     * 上下平滑动画
     */
    private fun startTranslationAnimator(toY: Float) {
        // The view property jumps to toY at once, and the TranslateAnimation starts at the old
        // offset relative to it, so the banner glides from where it was: going from -40 to 0, it
        // starts 40 px up and settles over 200 ms.
        val translationY = translationY
        val animation = TranslateAnimation(0f, 0f, translationY - toY, 0f)
        animation.duration = 200
        startAnimation(animation)
        setTranslationY(toY)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Stops the parent from taking the gesture, so vertical drags reach onTouchEvent.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    fun hide() {
        removeCallbacks(hideRunnable)
        startAnimation(
                AnimationUtils.loadAnimation(context, R.anim.translate_out_bottom_top)
        )
        visibility = View.GONE
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // 记录按下的点
                downY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // Only upward drags move the banner; moving below the press point leaves it where
                // it is.
                if (event.rawY < downY) {
                    translationY = event.rawY - downY
                }
            }
            // On release, a drag of more than 23 dp upward moves the banner one full height above,
            // without hiding it or cancelling the pending timed hide; anything less springs back
            // to 0.
            MotionEvent.ACTION_UP -> {
                // 上滑超过 23dp
                if (translationY < -dpIntToPx(context, 23)) {
                    // 移出到屏幕上方
                    startTranslationAnimator(-height.toFloat())
                } else {
                    // 回到原位置
                    startTranslationAnimator(0f)
                }
            }
        }
        // Consuming every event, including ACTION_DOWN, keeps the move and up events coming to
        // this view.
        return true
    }

    fun show() {
        startAnimation(
                AnimationUtils.loadAnimation(context, R.anim.translate_in_top_bottom)
        )
        translationY = 0f
        visibility = View.VISIBLE
        // Clearing the old post first means repeated show calls restart the 5 s countdown instead
        // of stacking hides.
        removeCallbacks(hideRunnable)
        hideRunnable = Runnable {
            hide() }
        postDelayed(hideRunnable
                , 5_000L)
    }

    /*
     * 设置关注按钮的点击回调
     */
    fun setAttentionClick(attentionClick: (() -> Unit)?) {
        findViewById<RoundTextView>(R.id.attentionButton).setOnClickListener {
            attentionClick?.invoke()
        }
    }

}
