/*
 * Shows a count badge that can pop into view as a float view: setEnvelopeNum writes the count into
 * the inflated layout's text, and showView runs a 300 ms scale-up from zero on both axes only when
 * the badge is currently GONE, so calls while it is visible or INVISIBLE do nothing.
 */
package com.lorrarel.main.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrarel.main.R
import com.lorrarel.main.view.liveroom.LiveRoomHeadThirdProcessView

class LoveRevelationFlowEnvelopeView @JvmOverloads constructor(val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(mContext, attrs, defStyleAttr), LiveRoomHeadThirdProcessView.FloatViewCallback {

    init {
        LayoutInflater.from(mContext).inflate(R.layout.view_love_balck_num_envelope_revelation, this)
    }

    fun setEnvelopeNum(num: Int) {
        // Counts above 99 collapse to "99+": 100 shows "99+", 99 shows "99", and zero or negative
        // values print as they are.
        if (num > 99)
            findViewById<TextView>(R.id.giftNum).text = "99+"
        else
            findViewById<TextView>(R.id.giftNum).text = num.toString()
    }

    override fun showView() {
        if(visibility == View.GONE){
            val animatorX = ObjectAnimator.ofFloat(this, View.SCALE_X, 0.0f, 1.0f)
            val animatorY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0.0f, 1.0f)
            AnimatorSet().apply {
                duration = 300
                playTogether(animatorX, animatorY)
                setTarget(this@LoveRevelationFlowEnvelopeView)
                start()
            }
            visibility = View.VISIBLE
        }
    }
}
