/*
 * Shows one hot-word combo as an animated overlay: the word as an image or as text, a row of digit
 * images for its count, and a gift icon. setDataAndPlayAnim is the entry point. It fills the
 * content, binds a throttled click that forwards the word to inputHelper, builds the count row,
 * and plays the enter animation. The enter animation schedules a fade-out 3000 ms later, while an
 * icon slide plays followed by a two-stage pop of the count row. The enter, exit and icon
 * animations are created on first use and cached in fields, so later plays reuse them with the
 * same settings.
 */
package com.lorrarel.main.common.util.gift_distrbuition

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.HotWord
import com.lorrarel.main.bean.WordCombo
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.clickWithTriggerToast
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.dialog.MLandlordBInputDialogHelper
import com.tencent.qcloud.tim.uikit.emoji.EmojiVisibilityManager
import session.AppContext
import java.lang.ref.SoftReference

class WordDistributionThirdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Because this field has the same name as View.startAnimation, the call
     * startAnimation(startAnimation) resolves to the View method, with this field as its argument.
     */
    var startAnimation: Animation? = null
    var endAnimation: Animation? = null
    /**
     * Assigned by the owner; while it is null, a click on the word does nothing.
     */
    var  inputHelper :MLandlordBInputDialogHelper ?=null
    var giftIconAnimation: ObjectAnimator? = null


    init {
        LayoutInflater.from(context).inflate(R.layout.mb_word_distribution_live_item_license, this)

    }

    /**
     * Rebuilds the digit row from scratch on each call. For example, count 12 adds an "X" image
     * followed by "1" and "2", which makes three ImageViews. A count below 1 leaves both
     * containers empty, and only continuousView is refilled.
     */
    private fun addCountView(count: Int) {
        findViewById<LinearLayout>(R.id.continuousView).removeAllViews()
        findViewById<LinearLayout>(R.id.giftCountGroup).removeAllViews()
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (count >= 1) {
            ImageView(context).apply {
                // "X" is not a digit, so getCountsDrawable returns the x drawable for it.
                setImageResource(getCountsDrawable("X"))
                layoutParams = params
                this@WordDistributionThirdView.findViewById<LinearLayout>(R.id.continuousView).addView(this)
            }
            val digits = count.toString()
            // Walks the decimal characters of the count, adding one image per digit in reading
            // order.
            for (element in digits) {
                ImageView(context).apply {
                    setImageResource(getCountsDrawable(element.toString()))
                    layoutParams = params
                    this@WordDistributionThirdView.findViewById<LinearLayout>(R.id.continuousView).addView(this)
                }
            }

        }


    }

    private fun endAnima() {
        if (endAnimation == null) {
            endAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_in)
            // The duration is set once, when the animation is first loaded, and overrides the
            // value from the resource; later calls reuse the cached instance.
            endAnimation?.duration = 300
        }
        startAnimation(endAnimation)
        // INVISIBLE, unlike GONE, keeps the word group's space, so the layout does not shift when
        // it hides.
        findViewById<ConstraintLayout>(R.id.cl_distribution_word).visibility = View.INVISIBLE

    }

    /**
     * Takes a single-character string; "0" to "9" map to their digit drawables, and anything else,
     * including "X", falls to the x drawable.
     */
    private fun getCountsDrawable(num: String): Int {
        when (num) {
            "0" -> {
                return R.drawable.gift_distribution_count_0
            }
            "1" -> {
                return R.drawable.gift_distribution_count_1
            }
            "2" -> {
                return R.drawable.gift_distribution_count_2
            }
            "3" -> {
                return R.drawable.gift_distribution_count_3
            }
            "4" -> {
                return R.drawable.gift_distribution_count_4
            }
            "5" -> {
                return R.drawable.gift_distribution_count_5
            }
            "6" -> {
                return R.drawable.gift_distribution_count_6
            }
            "7" -> {
                return R.drawable.gift_distribution_count_7
            }
            "8" -> {
                return R.drawable.gift_distribution_count_8
            }
            "9" -> {
                return R.drawable.gift_distribution_count_9
            }
            else -> {
                return R.drawable.gift_distribution_obtain_count_x
            }
        }
    }

    /**
     * true shows the image and hides the text; false does the reverse, so only one form of the
     * word is visible at a time.
     */
    private fun setSrcVisible(boolean: Boolean) {
        findViewById<ImageView>(R.id.iv_distribution_word).setVisibleOrGoneNullable(boolean)
        findViewById<TextView>(R.id.tv_distribution_word_content).setVisibleOrGoneNullable(!boolean)

    }

    private fun startAnima() {
        if (startAnimation == null) {
            startAnimation = AnimationUtils.loadAnimation(context, R.anim.act_close_enter)
            startAnimation?.duration = 800
            startAnimation?.interpolator = AccelerateDecelerateInterpolator()
        }
        startAnimation(startAnimation)
        findViewById<ConstraintLayout>(R.id.cl_distribution_word).visibility = View.VISIBLE

        // The fade is posted 3000 ms after the 800 ms enter animation starts, so the word stays
        // fully shown for about 2.2 s before endAnima runs.
        postDelayed({
            endAnima()
        }, 3000)

    }


    private fun startCountAndIconAnim(countView: View) {

        // The icon animator is bound to disGiftIcon only once. It slides the icon from -180 dp
        // (converted to pixels) back to its laid-out position over 480 ms, after a 200 ms delay.
        if (giftIconAnimation == null) {
            giftIconAnimation =
                ObjectAnimator.ofFloat(
                    findViewById(R.id.disGiftIcon),
                    "translationX",
                    CommonUtils2.dpToPx(AppContext.appContext, -180f).toFloat(),
                    0f
                )

            giftIconAnimation?.startDelay = 200

            giftIconAnimation?.duration = 480
            giftIconAnimation?.interpolator = AccelerateDecelerateInterpolator()
        }


        // The pop first shrinks the row from 1.2 to 0.5 scale in 60 ms, then grows it back to 1 in
        // another 60 ms, with x and y scaling together at each stage.
        val countScaleXOne: ObjectAnimator = ObjectAnimator.ofFloat(countView, "scaleX", 1.20f, 0.5f)
            .also {
                it.duration = 60

            }

        val countScaleYOne: ObjectAnimator = ObjectAnimator.ofFloat(countView, "scaleY", 1.20f, 0.5f)
            .also {
                it.duration = 60

            }


        val countScaleXTwo: ObjectAnimator = ObjectAnimator.ofFloat(countView, "scaleX", 0.5f, 1f)
            .also {
                it.duration = 60

            }

        val countScaleYTwo: ObjectAnimator = ObjectAnimator.ofFloat(countView, "scaleY", 0.5f, 1f)
            .also {
                it.duration = 60

            }

        val countScaleAnimatorTwo = AnimatorSet()
        countScaleAnimatorTwo.play(countScaleXTwo).with(countScaleYTwo)

        val countScaleAnimatorOne = AnimatorSet()
        // before() chains the grow stage to start only after the shrink stage has finished.
        countScaleAnimatorOne.play(countScaleXOne).with(countScaleYOne).before(countScaleAnimatorTwo)
        countScaleAnimatorOne.addListener(GiftDistributionAnimConfig.CountViewAnimatorListener(
            SoftReference(countView)
        ))

        val animatorSet = AnimatorSet()
        // The count pop waits for the icon slide to end. Counting the 200 ms delay, 480 ms slide
        // and two 60 ms stages, the whole sequence takes about 800 ms.
        animatorSet.play(giftIconAnimation).before(countScaleAnimatorOne)
        animatorSet.start()


    }

    fun setDataAndPlayAnim(hotWordCombo: WordCombo) {
        // Passed into HotWord: 0 when the combo is shown as text and 2 when it is shown as an
        // image.
        var type = 0
        // Only a non-null, non-empty imgsrc selects the image path; otherwise content is shown as
        // text.
        if (hotWordCombo.imgsrc != null && hotWordCombo.imgsrc!!.isNotEmpty()) {
            ImageLoader.loadImageAutoCache(context,hotWordCombo.imgsrc,findViewById(R.id.iv_distribution_word))
            setSrcVisible(true)
            type = 2
        }else{
            findViewById<TextView>(R.id.tv_distribution_word_content).text = hotWordCombo.content
            setSrcVisible(false)

        }
        // The click is registered through clickWithTriggerToast, using an interval from
        // EmojiVisibilityManager.getClickTime() and a toast message. Its block forwards the combo
        // to inputHelper as a HotWord.
        findViewById<ConstraintLayout>(R.id.cl_distribution_word).clickWithTriggerToast(
            EmojiVisibilityManager.getClickTime()
            ,"您说话太快了，坐下来喝杯茶吧"){
            // Builds the HotWord from the combo's content, imgsrc, the type chosen above and the
            // id as a string, with fixed values for the remaining arguments.
            inputHelper?.onHotWordClicked(null, HotWord(hotWordCombo.content ,hotWordCombo.imgsrc,type,hotWordCombo.id.toString(),"",1,0,""))
        }
        // The digit images are added before any animation starts, so the row already holds its
        // children when it is scaled.
        addCountView(hotWordCombo.num)
        startAnima()

        // The whole digit row is the view that pops, so the "X" and every digit scale together.
        val countView = findViewById<LinearLayout>(R.id.continuousView)
        startCountAndIconAnim(countView)


    }


}
