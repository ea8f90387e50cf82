/*
 * Shows a nobility entry banner that slides in, stays for a set time, then slides out. enter fills
 * the text, icons and background from a NobilityChatBean and starts the enter animation. The enter
 * listener marks queue slot 1 as playing and, when the slide-in ends, posts delayRunnable to start
 * the exit animation after delayTime. The exit listener hides the container and asks LiveRoomQueue
 * to play the next item. exit() starts the slide-out at once and cancels any pending automatic
 * exit.
 */
package com.lorrarel.main.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide

import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.NobilityChatBean
import com.lorrarel.main.common.LiveRoomQueue
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LiveRoomStateHolder
import com.lorrarel.main.common.util.openLiveRoomWeb
import com.lorrarel.main.pay.ZhiFuFastCDialog
import constants.EnterFromConstants
import events.EventBus
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * @use: 贵族进场动画
 */
class SocketNobilityAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val enterAnim by lazy {
        AnimationUtils.loadAnimation(context, R.anim.left_in)
    }
    private val exitAnim by lazy {
        AnimationUtils.loadAnimation(context, R.anim.left_out)
    }

    private var delayRunnable: Runnable? = null

    companion object {
        /**
         * Shared by every instance and defaults to 10 seconds; once a bean sets it, later beans
         * whose delayTime is 0 keep the last value, not the default.
         */
        var delayTime = 10 * 1000L
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_screenshot_nobility, this)
        // The close button goes through the same exit path as the timeout, so the queue still
        // advances.
        findViewById<ImageView>(R.id.iv_nobility_close).setOnClickListener { exit() }
    }

    fun enter(nobilityChatBean: NobilityChatBean) {
        findViewById<TextView>(R.id.titleTv).text =
            HtmlTags.fromHtml(nobilityChatBean.andr_title, FontDelTagHandler())

        findViewById<TextView>(R.id.descTv).text =
            HtmlTags.fromHtml(nobilityChatBean.andr_desc, FontDelTagHandler())

        ImageLoader.loadImageNoCache(context, nobilityChatBean.icon_img, findViewById(R.id.iconIv))

        // TextUtils.isEmpty covers both null and "", and either one hides the button image.
        if (TextUtils.isEmpty(nobilityChatBean.button_img)) {
            findViewById<ImageView>(R.id.buttonIv).setVisibleOrGoneNullable(false)
        } else {
            findViewById<ImageView>(R.id.buttonIv).setVisibleOrGoneNullable(true)
            ImageLoader.loadImageNoCache(context, nobilityChatBean.button_img, findViewById(R.id.buttonIv))
        }
        // The close icon is loaded and shown only when closeShow is 1; any other value hides it.
        if (nobilityChatBean.closeShow==1){
            ImageLoader.loadImageNoCache(context, nobilityChatBean.closeIcon, findViewById(R.id.iv_nobility_close))
        }
        findViewById<ImageView>(R.id.iv_nobility_close).setVisibleOrGoneNullable(nobilityChatBean.closeShow == 1)

        // A CustomTarget is used because the drawable becomes the container's background, not the
        // content of an ImageView.
        Glide.with(context).load(nobilityChatBean.bg_img)
            .into(object : CustomTarget<Drawable>(){
                override fun onResourceReady(bg: Drawable, transition: Transition<in Drawable>?) {
                    findViewById<ConstraintLayout>(R.id.ll_chat_container).apply {
                        background = bg
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })

        // Converts seconds to milliseconds; for example, 5 becomes 5000.
        if (nobilityChatBean.delayTime != 0){
            delayTime = nobilityChatBean.delayTime * 1000L
        }

        // Replaced on every enter call; it is posted on rootView, which is the same view exit()
        // removes callbacks from.
        delayRunnable = Runnable {
            findViewById<ConstraintLayout>(R.id.chatItemContainer).startAnimation(exitAnim)
        }
        // The wait is scheduled from the end of the slide-in, so the time on screen does not
        // include the enter animation.
        enterAnim.setAnimationListener(
            EnterExitAnimListener(true, findViewById(R.id.chatItemContainer)) { rootView.postDelayed(delayRunnable, delayTime) })
        exitAnim.setAnimationListener(
            EnterExitAnimListener(false, findViewById(R.id.chatItemContainer))
        )
        findViewById<ConstraintLayout>(R.id.chatItemContainer).startAnimation(enterAnim)

        // is_jump selects the action; values other than 1, 2, 3, 10, 12 and 13 make the button do
        // nothing.
        findViewById<ImageView>(R.id.buttonIv).setOnClickListener {
            when(nobilityChatBean.is_jump) {
                1,2 -> {
                    // Codes 1 and 2 open the web page only when h5Url is neither null nor empty.
                    if (!nobilityChatBean.h5Url.isNullOrEmpty()) {
                        openLiveRoomWeb(nobilityChatBean.h5Url, "", nobilityChatBean.is_jump)
                    }
                }
                10 -> {
                    EventBus.getInstance().post("action_live_show_gift_pop")
                }
                3 -> {
                    // Opens the room from the bean's rid, tagged as entered from the nobility
                    // animation.
                    CommonUtils.openAnchorRoom(context, AnchorInfo().apply {
                        rid = nobilityChatBean.rid.toString()
                        status = 0
                        roomType = 0
                        enterFrom = EnterFromConstants.FROM_NOBILITY_ANIM
                    })
                }
                12 -> {
                    ZhiFuFastCDialog.start(context)
                }
                13 -> {
                    LiveRoomStateHolder.onlineCountLiveData.postValue(1)
                }
            }
        }
    }

    fun exit() {
        findViewById<ConstraintLayout>(R.id.chatItemContainer).startAnimation(exitAnim)
        // Removing the pending runnable stops the timeout from starting the exit animation a
        // second time after a manual close.
        rootView.removeCallbacks(delayRunnable)
    }

    /**
     * One listener type serves both directions. isEnter chooses between showing the view and
     * marking the slot as playing on start, or hiding it and advancing the queue on end.
     */
    class EnterExitAnimListener(val isEnter: Boolean, val rootView: View, val animEndListener: (()->Unit)? = null): Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {}

        override fun onAnimationEnd(animation: Animation?) {
            if (!isEnter) {
                rootView.setVisibleOrGoneNullable(false)
                // Slot 1 is handed back only after the view has been hidden, so the next item
                // cannot overlap this banner.
                LiveRoomQueue.playNext(1)
            } else {
                animEndListener?.invoke()
            }
        }

        override fun onAnimationStart(animation: Animation?) {
            if (isEnter) {
                // The slot is marked as playing when the animation starts, not when it ends, so
                // the queue treats it as busy for the whole display.
                LiveRoomQueue.setPlaying(1, true)
                rootView.setVisibleOrGoneNullable(true)
            }
        }
    }
}
