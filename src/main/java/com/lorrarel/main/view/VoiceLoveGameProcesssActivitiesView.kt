/*
 * Shows a three-step progress strip: init inflates the bottom voice game process layout into this
 * ConstraintLayout, and setStep swaps the drawables of the three step images. It then hands the
 * images to setStepViewChange in an order that puts the active step first, so that step sits flush
 * while the other two are raised. The ivStep references come from the synthetic layout import, so
 * they can only be used after the inflation in init has run.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import kotlinx.android.synthetic.main.view_bottom_game_voice_love_process.view.*

class VoiceLoveGameProcesssActivitiesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_bottom_game_voice_love_process, this)
    }

    companion object {
        const val TYPE_START = 0
        const val TYPE_MIDDLE = 1
        const val TYPE_END = 2
    }

    // The first view sits flush at the bottom, the other two are raised by 4dp
    private fun setStepViewChange(ivStepOne: View, ivStepTwo: View, ivStepThree: View) {
        ivStepOne.layoutParams = (ivStepOne.layoutParams as? ViewGroup.MarginLayoutParams)?.apply { bottomMargin = 0 }
        ivStepTwo.layoutParams = (ivStepTwo.layoutParams as? ViewGroup.MarginLayoutParams)?.apply { bottomMargin = dpIntToPx(context, 4) }
        ivStepThree.layoutParams = (ivStepThree.layoutParams as? ViewGroup.MarginLayoutParams)?.apply { bottomMargin = dpIntToPx(context, 4) }
    }

    // Any value other than TYPE_MIDDLE or TYPE_END, including TYPE_START or an unknown number,
    // falls to the else branch and marks step one as current.
    fun setStep(type: Int) {
        when (type) {
            TYPE_MIDDLE -> {
                ivStepOne.setImageResource(R.drawable.ic_poster_voice_game_step_one)
                ivStepTwo.setImageResource(R.drawable.ic_voice_game_step_obtain_twoing)
                ivStepThree.setImageResource(R.drawable.ic_current_voice_game_step_three)
                // Step two is passed first, so it gets the zero bottom margin, and steps one and
                // three are raised by 4dp.
                setStepViewChange(ivStepTwo, ivStepOne, ivStepThree)
            }
            TYPE_END -> {
                ivStepOne.setImageResource(R.drawable.ic_poster_voice_game_step_one)
                ivStepTwo.setImageResource(R.drawable.lzkj_ic_voice_game_step_two)
                ivStepThree.setImageResource(R.drawable.ic_voice_game_step_prompt_threeing)
                // The order is reversed here: step three stays flush, and steps two and one are
                // lifted.
                setStepViewChange(ivStepThree, ivStepTwo, ivStepOne)
            }
            else -> {
                ivStepOne.setImageResource(R.drawable.ic_voice_game_arrow_step_oneing)
                ivStepTwo.setImageResource(R.drawable.lzkj_ic_voice_game_step_two)
                ivStepThree.setImageResource(R.drawable.ic_current_voice_game_step_three)
                setStepViewChange(ivStepOne, ivStepTwo, ivStepThree)
            }
        }
    }
}
