/*
 * Inflates a left and right image pair and lays it out in one of two modes, love or PK, chosen by
 * showVoiceGame. Each mode sizes both images from the screen width, or from wheatHeight when it is
 * positive, and sets this view's top margin and the images' horizontal margins. It also assigns
 * the image backgrounds, toggles the tvRed/tvBlue labels through the visibility helpers, and clear
 * hides the view again. wheatHeight is read only inside showVoiceGame, so set it before each call.
 */
package com.lorrarel.main.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import kotlinx.android.synthetic.main.view_animation_forget_voice_game.view.*

class VoiceGameSpanAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Holds the last mode passed to showVoiceGame and is read only by its when block.
    private var currentType = VOICE_GAME_LOVE
    // When positive, it replaces the ratio-based image height, adding 50 in love mode or 160 in PK
    // mode; zero or a negative value keeps the ratio.
    var wheatHeight = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.view_animation_forget_voice_game, this)
    }

    // Decodes a raw resource as RGB_565, which uses 2 bytes per pixel instead of the 4 that
    // ARGB_8888 takes; use closes the stream even if decoding throws.
    fun getDrawble(id: Int): BitmapDrawable {
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.RGB_565
            inPurgeable = true
            inInputShareable = true
        }
        val `is` = resources.openRawResource(id)
        val bitmap = `is`.use { BitmapFactory.decodeStream(it, null, options) }
        return BitmapDrawable(resources, bitmap)
    }

    // Values other than VOICE_GAME_LOVE and VOICE_GAME_PK are stored but leave the screen
    // unchanged.
    fun showVoiceGame(currentType: Int) {
        this.currentType = currentType
        context?.let { context ->
            val screenWidth = context.getScreenWidth()
            when (this.currentType) {
                VOICE_GAME_LOVE -> {
                    // The top margin is set only when the current params support margins.
                    layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        topMargin = dpIntToPx(context, 26)
                    }
                    // The params are changed in place and then assigned back, because the setter
                    // is what triggers a new layout pass.
                    ivVoiceGameAnimationLeft.layoutParams.apply {
                        val w = (screenWidth * 0.4853).toInt()
                        // On a 1080 px wide screen, the width is 0.4853*1080 = 524 and the height
                        // is 524*1.071 = 561, or wheatHeight + 50 when wheatHeight is positive.
                        val h = if (wheatHeight > 0) (wheatHeight + 50) else (w * 1.071).toInt()
                        width = w
                        height = h
                    }.also {
                        ivVoiceGameAnimationLeft.layoutParams = it
                    }

                    ivVoiceGameAnimationRight.layoutParams.apply {
                        val w = (screenWidth * 0.4853).toInt()
                        val h = if (wheatHeight > 0) (wheatHeight + 50) else (w * 1.071).toInt()
                        width = w
                        height = h
                    }.also {
                        ivVoiceGameAnimationRight.layoutParams = it
                    }

                    // Love mode passes zero horizontal margins, while PK mode passes 1.6% of the
                    // screen width.
                    setHorizontalMargin(ivVoiceGameAnimationLeft, 1, { 0 })
                    setHorizontalMargin(ivVoiceGameAnimationRight, 2, setRightMargin = { 0 })

                    // Love mode uses plain background resources, while PK mode decodes its
                    // backgrounds through getDrawble.
                    ivVoiceGameAnimationLeft.setBackgroundResource(R.drawable.icon_token_liveroom_micbg_left)
                    ivVoiceGameAnimationRight.setBackgroundResource(R.drawable.icon_grey_liveroom_micbg_right)
                    // The red and blue labels appear only in PK mode.
                    setVisibleOrGoneAll(false, tvRed, tvBlue)
                    setVisibleOrGoneNullable(this, true)
                }

                VOICE_GAME_PK -> {
                    layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        // On a 1080 px wide screen, the top margin is 43, each image is 508 wide
                        // and 624 high (508*1.23), and the side margin is 17.
                        topMargin = (screenWidth * 0.04).toInt()
                    }
                    ivVoiceGameAnimationLeft.layoutParams.apply {
                        val w = (screenWidth * 0.471).toInt()
                        val h = if (wheatHeight > 0) (wheatHeight + 160) else (w * 1.23).toInt()
                        width = w
                        height = h
                    }.also {
                        ivVoiceGameAnimationLeft.layoutParams = it
                    }

                    ivVoiceGameAnimationRight.layoutParams.apply {
                        val w = (screenWidth * 0.471).toInt()
                        val h = if (wheatHeight > 0) (wheatHeight + 160) else (w * 1.23).toInt()
                        width = w
                        height = h
                    }.also {
                        ivVoiceGameAnimationRight.layoutParams = it
                    }

                    setHorizontalMargin(ivVoiceGameAnimationLeft, 1, { (screenWidth * 0.016).toInt() })
                    setHorizontalMargin(ivVoiceGameAnimationRight, 2, setRightMargin = { (screenWidth * 0.016).toInt() })

                    ivVoiceGameAnimationLeft.background = getDrawble(R.drawable.make_ic_voice_game_pk_left_bg)
                    ivVoiceGameAnimationRight.background = getDrawble(R.drawable.ic_voice_game_pk_right_now_bg)
                    setVisibleOrGoneAll(true, tvRed, tvBlue)
                    setVisibleOrGoneNullable(this, true)
                }
            }
        }

    }

    // Only hides the view, so sizes, margins, backgrounds and currentType keep their last values.
    fun clear() {
        setVisibleOrGoneNullable(this, false)
    }

    companion object {

        /**
         * These are the mode values that showVoiceGame accepts; currentType starts in love mode.
         */
        const val VOICE_GAME_LOVE = 0
        const val VOICE_GAME_PK = 1
    }
}
