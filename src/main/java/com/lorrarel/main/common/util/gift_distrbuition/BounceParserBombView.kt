/*
 * A ConstraintLayout that shows one gift message at a time as a bounce banner with image-drawn
 * counts, and updates it in place while a combo continues. pushMsg starts a message only while
 * currentPlayStatus is 0 and sets the status to 1. It fills the texts and count images, plays the
 * entrance and count-bounce animations and schedules handler message 0 for 3000 ms later.
 * groupGiftAnim swaps in a newer combo message, redraws the counts and restarts that timer, so the
 * banner stays up while updates keep arriving. When message 0 fires, endAnima plays the exit
 * animation and hides the inner layout.
 */
package com.lorrarel.main.common.util.gift_distrbuition

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.ChatMessage
import java.lang.ref.SoftReference
import kotlin.jvm.JvmOverloads

class BounceParserBombView @JvmOverloads constructor(val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(mContext, attrs, defStyleAttr) {
    val TAG = "GiftDistributionMeowChildView"
    /**
     * 当前播放状态（空闲，正在播放）
     */
    var currentPlayStatus = 0
    /**
     * 当前播放中的消息实例
     */
    var currentChatMessage: ChatMessage? = null
    /**
     * 业务切换动画
     */
    var startAnimation: Animation? = null
    var endAnimation: Animation? = null
    /**
     * Assigned by BounceDistributionDispatcherManager so that its next queued message is passed to
     * pushMsg.
     */
    var playEndListener: (() -> Unit)? = null
    /**
     * Created while the view is constructed, so Handler() binds to the Looper of the constructing
     * thread. Once the soft reference is cleared, a pending message 0 does nothing.
     */
    var viewHandler = ViewHandler(SoftReference(this))

    /**
     * giftCounts is drawn into continuousContainsView and continuousCounts into giftCountGroup, each
     * only when it is above 1: an X image, then one image per digit.
     * For example, 25 gives X, 2, 5. Both containers are cleared first, so a count of 1 or less
     * leaves its container empty.
     */
    private fun addCountView(continuousCounts: Int, giftCounts: Int) {
        // Both containers are cleared on every call, which lets groupGiftAnim redraw the counts
        // without leaving the previous digits behind.
        findViewById<LinearLayout>(R.id.continuousContainsView).removeAllViews()
        findViewById<LinearLayout>(R.id.giftCountGroup).removeAllViews()

        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        if (giftCounts > 1) { //显示连击效果
            //X、数字
            val imageView = ImageView(context)
            imageView.setImageResource(getContinuousCountsDrawable("X"))
            imageView.layoutParams = params
            findViewById<LinearLayout>(R.id.continuousContainsView).addView(imageView)
            val countStr = giftCounts.toString()
            for (c in countStr.toCharArray()) {
                val view = ImageView(context)
                view.setImageResource(getContinuousCountsDrawable(c.toString()))
                view.layoutParams = params
                findViewById<LinearLayout>(R.id.continuousContainsView).addView(view)
            }
        }
        if (continuousCounts > 1) {
            val xView = ImageView(context)
            xView.setImageResource(getCountsDrawable("X"))
            xView.layoutParams = params
            findViewById<LinearLayout>(R.id.giftCountGroup).addView(xView)
            for (c in continuousCounts.toString().toCharArray()) {
                val view = ImageView(context)
                view.setImageResource(getCountsDrawable(c.toString()))
                view.layoutParams = params
                findViewById<LinearLayout>(R.id.giftCountGroup).addView(view)
            }
        }
    }

    /**
     * Loaded and configured only on the first call and reused afterwards; the 300 ms duration
     * overrides the one in the resource.
     */
    private fun endAnima() {
        if (endAnimation == null) {
            endAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_in)
            endAnimation?.duration = 300
            endAnimation?.setAnimationListener(BounceParserBombAnimConfig.BombEndAnimationListener(SoftReference(this)))
        }
        // The exit animation runs on this whole view, while the inner cl_bounce_bomb is set
        // INVISIBLE in the same call rather than when the animation ends.
        this.startAnimation(endAnimation)
        val view = findViewById<ConstraintLayout>(R.id.cl_bounce_bomb)
        view.visibility = View.INVISIBLE
    }

    /**
     * 获取连击数字Drawable
     */
    private fun getContinuousCountsDrawable(countNum: String): Int {
        val drawableRes: Int
        // "X" and any other string that is not a single digit take the else branch, so the X image
        // is the fallback.
        drawableRes = when (countNum) {
            "0" -> R.drawable.gift_distribution_continuous_count_0
            "1" -> R.drawable.gift_distribution_continuous_count_1
            "2" -> R.drawable.gift_distribution_continuous_count_2
            "3" -> R.drawable.gift_distribution_continuous_count_3
            "4" -> R.drawable.gift_distribution_continuous_count_4
            "5" -> R.drawable.gift_distribution_continuous_count_5
            "6" -> R.drawable.gift_distribution_continuous_count_6
            "7" -> R.drawable.gift_distribution_continuous_count_7
            "8" -> R.drawable.gift_distribution_continuous_count_8
            "9" -> R.drawable.gift_distribution_continuous_count_9
            else -> R.drawable.stage_gift_distribution_continuous_count_x
        }
        return drawableRes
    }

    /**
     * 获取数字Drawable
     */
    private fun getCountsDrawable(countNum: String): Int {
        val drawableRes: Int
        // Same mapping as getContinuousCountsDrawable, but with the plain count image set; "X"
        // again falls through to else.
        drawableRes = when (countNum) {
            "0" -> R.drawable.gift_distribution_count_0
            "1" -> R.drawable.gift_distribution_count_1
            "2" -> R.drawable.gift_distribution_count_2
            "3" -> R.drawable.gift_distribution_count_3
            "4" -> R.drawable.gift_distribution_count_4
            "5" -> R.drawable.gift_distribution_count_5
            "6" -> R.drawable.gift_distribution_count_6
            "7" -> R.drawable.gift_distribution_count_7
            "8" -> R.drawable.gift_distribution_count_8
            "9" -> R.drawable.gift_distribution_count_9
            else -> R.drawable.gift_distribution_obtain_count_x
        }
        return drawableRes
    }

    /**
     * Only called from pushMsg, after currentPlayStatus has been set to 1.
     */
    private fun setDataAndStartAnim(chatMessage: ChatMessage) {
        this.currentChatMessage = chatMessage
        //设置上半部文本
        findViewById<TextView>(R.id.textview).text = currentChatMessage?.text_up
        //设置下半部文本
        findViewById<TextView>(R.id.tv_bounce_bomb_num).text = currentChatMessage?.text_down
        //设置数量显示
        if (currentChatMessage?.giftCount == 0) {
            // A giftCount of 0 passes 1 and 1, which clears both containers and draws nothing.
            addCountView(1, 1)
        } else {
            // The first argument is drawn into giftCountGroup and the second into
            // continuousContainsView. Example: giftCount 10 and hit_count 3 give X, 1, 0 in
            // giftCountGroup and X, 3 in continuousContainsView.
            currentChatMessage?.also { message ->
                addCountView(message.giftCount, currentChatMessage?.hit_count ?: 0)
            }
        }
        startAnima()
        //礼物X与数量弹性动画
        if ((currentChatMessage?.hit_count
                        ?: 0) > 1) {
            // The bounce goes to the combo counter when hit_count is above 1, which is when
            // addCountView filled it; otherwise it goes to the gift-count row.
            startCountAndIconAnim(findViewById<LinearLayout>(R.id.continuousContainsView))
        } else {
            startCountAndIconAnim(findViewById<LinearLayout>(R.id.giftCountGroup))
        }
        // No earlier message 0 is removed first. The banner ends 3000 ms after this call unless
        // groupGiftAnim reschedules the message.
        viewHandler.sendEmptyMessageDelayed(0, 3000)
    }

    private fun startAnima() {
        if (startAnimation == null) {
            // Loaded once, with an 800 ms duration and an ease-in-out interpolator. cl_bounce_bomb
            // is made VISIBLE right after the animation starts, which undoes the INVISIBLE set by
            // endAnima.
            startAnimation = AnimationUtils.loadAnimation(context, R.anim.act_close_enter)
            startAnimation?.duration = 800
            startAnimation?.interpolator = AccelerateDecelerateInterpolator()
            startAnimation?.setAnimationListener(BounceParserBombAnimConfig.BombViewAnimationListener(SoftReference(this)))
        }
        this.startAnimation(startAnimation)
        val view = findViewById<ConstraintLayout>(R.id.cl_bounce_bomb)
        view.visibility = View.VISIBLE
    }

    /**
     * 礼物X与数量弹性动画
     */
    private fun startCountAndIconAnim(countView: View) {
        // Two 60 ms stages: X and Y first shrink together from 1.2 to 0.5, then grow together from
        // 0.5 to 1. That is about 120 ms in all, ending at normal scale.
        val scalePreCountX = ObjectAnimator.ofFloat(countView, "scaleX", 1.2f, 0.5f).apply {
            duration = 60
        }
        val scalePreCountY = ObjectAnimator.ofFloat(countView, "scaleY", 1.2f, 0.5f).apply {
            duration = 60
        }
        val scaleCountX = ObjectAnimator.ofFloat(countView, "scaleX", 0.5f, 1f).apply {
            duration = 60
        }
        val scaleCountY = ObjectAnimator.ofFloat(countView, "scaleY", 0.5f, 1f).apply {
            duration = 60
        }
        val scaleAnim = AnimatorSet().apply {
            play(scaleCountX)
                    .with(scaleCountY)
        }

        val animSet = AnimatorSet().apply {
            play(scalePreCountX)
                    ?.with(scalePreCountY)
                    ?.before(scaleAnim)
            // The listener gets a soft reference to the animated container, not to this view.
            addListener(BounceParserBombAnimConfig.BombCountAnimatorListener(SoftReference(countView)))
            start()
        }
    }

    /**
     * 连送数量变更动画
     */
    private fun startCountAnim(view: View) {
        val scalePreCountX = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 0.5f).apply {
            duration = 60
        }
        val scalePreCountY = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 0.5f).apply {
            duration = 60
        }
        val scaleCountX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f).apply {
            duration = 60
        }
        val scaleCountY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f).apply {
            duration = 60
        }
        val scaleAnim = AnimatorSet().apply {
            play(scaleCountX)
                    .with(scaleCountY)
        }

        val animSet = AnimatorSet().apply {
            play(scalePreCountX)
                    ?.with(scalePreCountY)
                    ?.before(scaleAnim)
            addListener(BounceParserBombAnimConfig.BombCountAnimatorListener(SoftReference(view)))
        }
        // The same two-stage scale as startCountAndIconAnim, but the set is started by wrapping it
        // in an outer AnimatorSet instead of directly.
        AnimatorSet().apply {
            play(animSet)
            start()
        }
    }

    /**
     * 连送礼物动画显示
     */
    fun pushGroupGift(chatMessage: ChatMessage) {
        // Messages that do not continue the current combo are ignored here, not queued. So is an
        // older or repeated hit_count of the current combo.
        if (positionGroupGift(chatMessage) == 1 && (currentChatMessage?.hit_count ?: 0) < chatMessage.hit_count) {
            groupGiftAnim(chatMessage)
        }
    }

    /**
     * 若当前没任务，直接播放
     */
    fun pushMsg(chatMessage: ChatMessage) {
        // A message passed while currentPlayStatus is 1 is neither shown nor stored, so callers
        // check isCanPlay first. Nothing in this class sets the status back to 0.
        if (currentPlayStatus == 0) {
            currentPlayStatus = 1
            setDataAndStartAnim(chatMessage)
        }
    }

    /**
     * 连送礼物动画播放
     */
    fun groupGiftAnim(giftMsg: ChatMessage) {
        // currentChatMessage is replaced, so later positionGroupGift checks compare against the
        // hit_count of the latest shown message.
        this.currentChatMessage = giftMsg
        addCountView(giftMsg.giftCount, giftMsg.hit_count)
        // Not guarded by currentPlayStatus; pushGroupGift is the path that checks the combo and
        // hit_count before calling this.
        if (giftMsg.hit_count > 1) {
            startCountAnim(findViewById<LinearLayout>(R.id.continuousContainsView))
        } else {
            startCountAnim(findViewById<LinearLayout>(R.id.giftCountGroup))
        }
        // Removing and re-sending message 0 pushes the end back. Example: an update 2 s after the
        // banner started moves the exit from 3 s to 5 s.
        viewHandler.removeMessages(0)
        viewHandler.sendEmptyMessageDelayed(0, 3000)
    }

    /**
     * The dispatcher reads this to choose between showing a message now and queueing it.
     */
    val isCanPlay: Boolean
        get() = currentPlayStatus == 0

    /**
     * 判断是连送礼物的位置
     * @return 0等待播放,1正在播放
     *         当前为null，视为0
     */
    fun positionGroupGift(chatMessage: ChatMessage?): Int {
        if (chatMessage == null) {
            return 0
        }
        // Example: current hit_time 5, same uid, hit_count 3. Any incoming hit_count returns 1, so
        // an older or repeated count stays with the current combo and is not queued as a new one.
        // With no current message, hit_time is compared against 0.
        if ((currentChatMessage?.hit_time ?: 0) == chatMessage.hit_time
                && currentChatMessage?.uid == chatMessage.uid) {//是否是同一个连续周期
            return 1
        }
        return 0
    }

    class ViewHandler(val childView: SoftReference<BounceParserBombView>) : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only what == 0 is handled, and only while the soft reference still holds the view.
            if (msg.what == 0) {
                childView.get()?.endAnima()
            }
        }
    }

    init {
        // Property initializers above run first, in textual order. The inflation attaches the
        // layout to this view, and every findViewById call in this class relies on it.
        LayoutInflater.from(context).inflate(R.layout.layout_bomb_ver_bounce, this)
    }
}
