/*
 * Shows a slide-in prompt card for a new user in a live room, in one of two modes set by initView.
 * In the greeting mode, the button requests a greeting message and opens chat input. In the gift
 * mode, the button either opens the gift panel on a tab or sends a gift over HTTP. initView must
 * run first to fill the card and wire the button; show then slides it in from the left, sizes it
 * for orientation and schedules HideRunnable to hide it after 30 seconds. Exceptions in these
 * paths are posted to CrashReport with the chat flag and type.
 */
package com.lorrarel.main.view

import analytics.EventTracker
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import session.AppContext
import com.lorrarel.main.R
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.fragment.MBLiveChatFragment
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment
import com.lorrarel.main.pay.ZhiFuFastCDialog
import com.lorrarel.main.view.shape.RoundTextView
import com.opensource.svgaplayer.SVGAImageView
import com.tencent.bugly.crashreport.CrashReport
import events.EventBus
import org.json.JSONObject
import java.lang.ref.SoftReference

class NewRoutingUserInteractionChatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Holds INTERACTION_TYPE_CALL or INTERACTION_TYPE_SEND from initView; HideRunnable and the
     * sendGift success callback pass it to viewGoneListener.
     */
    var currentType = 0
    /**
     * When true, initView makes the card visible at once, and a successful gift send does not hide
     * it.
     */
    var isChat:Boolean = false
    /**
     * Called on each hide; isAutoShow is true from the 30-second timer and false after a gift send
     * succeeds.
     */
    var viewGoneListener: ((type: Int, isAutoShow: Boolean) -> Unit)? = null
    var animator: ObjectAnimator? = null
    var roomInfo: RoomInfo? = null
    /**
     * Created once per view so that removeCallbacks cancels the same instance that show posted.
     */
    val mRunnable = HideRunnable(this)

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_playerloading_chat_interaction_user_new, this)
        // Starts hidden; only initView in chat mode or show makes it visible.
        visibility = GONE

    }

    fun initView(roomInfo: RoomInfo?, chat: Boolean, type: Int) {
        this.roomInfo = roomInfo
        this.isChat = chat
        currentType = type
        // Outside chat mode the card stays hidden until show is called.
        if (isChat) {
            setVisibility(VISIBLE)
        }
        try {
            // Any other type value leaves the images, texts and button listener unset, while the
            // title and button animation below still apply.
            when (type) {
                INTERACTION_TYPE_CALL -> {
                    findViewById<ImageView>(R.id.bgView).setBackgroundResource(R.drawable.new_user_interaction_call_chatbg_women)
                    CommonUtil.playNewUserTreasure(
                        "new_user_treasure_get_bag_vibrate.svga",
                        findViewById<SVGAImageView>(R.id.giftIv)
                    )
                    findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.item_poto_chat_guide_hi_icon)
                    findViewById<RoundTextView>(R.id.send).text = "打招呼"
                    findViewById<TextView>(R.id.content).text = "哥哥，跟我打个招呼，\n可以获得幸运礼包哦~"
                    findViewById<RoundTextView>(R.id.send).setOnClickListener {
                        if (CommonUtils2.isFastDoubleClick()) {
                            return@setOnClickListener
                        }
                        EventTracker.onEvent("999258")
                        sendChatMessage()
                    }
                }
                INTERACTION_TYPE_SEND -> {
                    findViewById<ImageView>(R.id.bgView).setBackgroundResource(R.drawable.new_user_interaction_buddle_send_chatbg)
                    CommonUtil.playNewUserTreasure(
                        "new_user_treasure_get_gift_vibrate.svga",
                        findViewById<SVGAImageView>(R.id.giftIv)
                    )
                    // Stops a slide-in started by show, leaving translationX at whatever value it
                    // had reached.
                    animator?.cancel()
                    findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.item_chat_guide_send_zhankai_icon)
                    findViewById<RoundTextView>(R.id.send).text = "去赠送"
                    findViewById<TextView>(R.id.content).text = "哥哥，我想要个【亲吻】你能送我吗？"
                    findViewById<RoundTextView>(R.id.send).setOnClickListener {
                        if (CommonUtils2.isFastDoubleClick()) {
                            return@setOnClickListener
                        }
                        EventTracker.onEvent("999259")
                        // Uses the chat argument captured when the listener was set;
                        // hasSendGiftPop must be exactly false, so a null user or regNewUserInfo
                        // falls through to sendGift.
                        if (chat && AppContext.currentUser?.regNewUserInfo?.hasSendGiftPop == false) {
                            //打开礼物面板，并切换到包裹
                            val bundle = Bundle()
                            val `object` = JSONObject()
                            `object`.put("tabName", "包裹")
                            `object`.put("giftId", "2000752")
                            `object`.put("isContainsGift", true)
                            bundle.putString("gift_tab_selected", `object`.toString())
                            // Asks a listener on the event bus to open the gift panel, passing the
                            // tab name, gift id and flag as JSON under gift_tab_selected.
                            EventBus.getInstance().post("action_show_gift_and_selected_tab", bundle)
                        } else {
                            sendGift()
                        }
                    }
                }
            }
            // With a null currentUser the template yields the text "@null".
            findViewById<TextView>(R.id.title).setText("@${AppContext.currentUser?.nickname}")
            findViewById<RoundTextView>(R.id.send).apply {
                val mAnimationDrawable = this.background
                // Only a background that is an AnimationDrawable is started; any other drawable is
                // left as it is.
                if (mAnimationDrawable is AnimationDrawable) {
                    mAnimationDrawable.start()
                }
            }
        } catch (e: Exception) {
            CrashReport.postCatchedException(
                java.lang.Exception(
                    "新人打招呼异常捕获__e = " + e + "  \n   roomInfo = " + roomInfo + "    \n  isChat = " + isChat + "    type  = " + type + " "
                )
            )
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Only GONE cancels the queued hide; INVISIBLE leaves it pending.
        if (visibility == GONE) {
            removeCallbacks(mRunnable)
        }
    }

    fun show(isLandscape: Boolean) {
        try {
            val context = AppContext.appContext ?: return
            // Starts one short screen side to the left, e.g. -1080 px on a 1080x1920 screen, and
            // animates to 0 over 1000 ms; the animator is stored so initView can cancel it.
            val animator = ObjectAnimator.ofFloat(this, "translationX", -AppContext.getShortSide(context).toFloat(), 0f).also { this.animator = it }
            animator.setDuration(1000).start()
            if (isLandscape) {
                val params = layoutParams
                // In landscape the card takes half the screen width, e.g. 960 px of 1920.
                params.width = AppContext.screenWidth / 2
                layoutParams = params
                requestLayout()
            } else {
                val params = layoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams = params
                requestLayout()
            }
            // Made visible once the animation has started, after which the hide is queued for 30
            // seconds.
            setVisibility(VISIBLE)
            // 隐藏
            postDelayed(mRunnable, 30 * 1000L)
        } catch (e: Exception) {
            CrashReport.postCatchedException(
                java.lang.Exception(
                    "新人打招呼-show 方法异常捕获__e = " + e + "  \n   roomInfo = roomInfo    \n  isChat = " + isChat + "    type  = " + currentType + " "
                )
            )
        }
    }

    private fun sendChatMessage() {
        // Requests a greeting text and, when it arrives, posts it on the event bus so a listener
        // opens chat input prefilled with it; the flags mark it as coming from this new-user
        // prompt.
        KlevelHttpHelper.instance.requestGreetingMessage(
            BaseLiveCommonFragment::class.java,
            { result ->
                val bundle = Bundle().apply {
                    putString("chatMsgContent", result)
                    putBoolean("isShowGuide", true)
                    putBoolean("isNewUserInteraction", true)
                }
                EventBus.getInstance().post("action_live_room_send_chat_msg_open_input", bundle)
            }
        )
    }

    private fun sendGift() {
        // The first callback runs after the send succeeds; the second shows the yue_not_enough
        // toast and opens ZhiFuFastCDialog.
        KlevelHttpHelper.instance.sendNewUserGift(MBLiveChatFragment::class.java, roomInfo, 1, 2, {
            try {
                // Cancels the timed hide so that HideRunnable cannot report a second hide for this
                // card.
                removeCallbacks(mRunnable)
                if (AppContext.currentUser?.regNewUserInfo != null) {
                    // Setting the flag to false makes the next tap in chat mode open the gift
                    // panel rather than call sendGift again.
                    AppContext.currentUser?.regNewUserInfo?.hasSendGiftPop = false
                }
                // Only outside chat mode is the card hidden and the listener told, with isAutoShow
                // false.
                if (isChat == false) {
                    visibility = GONE
                    viewGoneListener?.invoke(currentType, false)
                }
            } catch (e: Exception) {
                CrashReport.postCatchedException(
                    java.lang.Exception(
                        "新人打招呼-sendGift 方法异常捕获__e = " + e + "  \n   roomInfo = roomInfo    \n  isChat = " + isChat + "    type  = " + currentType + " "
                    )
                )
            }
        }, {
            ToastUtil.showLongToast(context.getString(R.string.yue_not_enough))
            if (context != null) {
                ZhiFuFastCDialog.start(context)
            }
        })
    }

    companion object {
        const val INTERACTION_TYPE_CALL = 0 //打招呼
        const val INTERACTION_TYPE_SEND = 1 //去赠送
    }

    class HideRunnable(newUserInteractionChatView: NewRoutingUserInteractionChatView?) : Runnable {
        val viewRef = SoftReference(newUserInteractionChatView)
        override fun run() {
            // The view is read through the soft reference each time, so the queued runnable does
            // not hold it strongly; the type falls back to 2 only if the reference is cleared
            // between reads.
            viewRef.get()?.viewGoneListener?.invoke(viewRef.get()?.currentType ?: 2, true)
            viewRef.get()?.visibility = GONE
        }
    }
}
