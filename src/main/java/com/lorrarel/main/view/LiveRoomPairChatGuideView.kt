/*
 * Shows a chat-guide panel over a live room in one of two layouts, picked by the bean's chatType,
 * and hides itself after a delay through the shared runnable. show() sizes and fills the chosen
 * layout, then starts the auto-hide timer. getWord() asks KlevelHttpHelper for a suggested message
 * and writes it into contentTv. In layout one the reply button sends whatever contentTv holds at
 * that moment; in layout two the reply fetches a new word and sends it from the callback. Both
 * reply paths post the same EventBus action with a Bundle holding the text, a guide flag and a
 * UserBase built from the anchor fields, then hide the panel.
 */
package com.lorrarel.main.view

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lorrarel.main.R
import com.lorrarel.main.bean.ChatGuideBean
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment
import com.lorrarel.main.view.shape.RoundConstraintLayout
import events.EventBus
import session.GlobalState

class LiveRoomPairChatGuideView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr) {

    /**
     * Hides the whole view. show() and the refresh button both remove it before posting it again,
     * so at most one hide is pending and each call restarts the countdown.
     */
    var runnable: Runnable

    init {
        LayoutInflater.from(context).inflate(R.layout.chat_live_guide_loadmore_room, this)
        runnable = Runnable { visibility = GONE }
    }

    private fun startAnim() {
        findViewById<ImageView>(R.id.contentRefresh).let {
            ObjectAnimator.ofFloat(it, "rotation", 0f, 359f).apply {
                duration = 1000
                start()
            }
        }
    }

    fun show(dataBean: ChatGuideBean, isHalfWidth: Boolean) {
        // A click listener makes the panel clickable, so taps on its empty area stop here instead
        // of reaching the views behind it.
        setOnClickListener(NoOpClickListener)
        // chatType 1 selects layout one; every other value, including unexpected ones, goes to
        // layout two.
        if (dataBean.chatType == 1) {
            findViewById<ConstraintLayout>(R.id.chatGuideViewOne).apply {
                // Half width is half of GlobalState.shortSide, e.g. 1080 gives 540; otherwise the
                // layout stretches to the parent. The params are assigned back so the new width is
                // applied on the next layout pass.
                if (isHalfWidth) {
                    val params = layoutParams
                    params.width = GlobalState.shortSide / 2
                    layoutParams = params
                    this.requestLayout()
                } else {
                    val params = layoutParams
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams = params
                    this.requestLayout()
                }
                visibility = VISIBLE
            }
            findViewById<RoundConstraintLayout>(R.id.chatGuideViewTwo).visibility = GONE
            ImageLoader.loadImageCacheData(
                context,
                dataBean.anchorImg,
                findViewById<UnreadCircleImageFrameView>(R.id.chatGuideHeadOne)
            );
            findViewById<TextView>(R.id.chatGuideNameOne).text = "@" + dataBean.userName
            findViewById<ImageView>(R.id.closeOne).setOnClickListener {
                visibility = GONE
            }
            // Fills contentTv right away so the reply button has text to send; isOpenChat is
            // false, so no event is posted.
            getWord(false)
            findViewById<ImageView>(R.id.contentRefresh).setOnClickListener {
                // Refreshing restarts the hide timer with 5 s, which is shorter than the 10 s set
                // by show(), then spins the icon and fetches a new word.
                removeCallbacks(runnable)
                postDelayed(runnable, 5000)
                startAnim()
                getWord(false)
            }
            findViewById<TextView>(R.id.contentReplyOne).setOnClickListener {
                val data = Bundle();
                // Sends the text shown now, which is still the previous word if a refresh response
                // has not yet come back.
                data.putString("chatMsgContent", findViewById<TextView>(R.id.contentTv).text.toString())
                data.putBoolean("isShowGuide", true)
                val userInfo = UserBase()
                userInfo.uid = dataBean.anchorUid
                userInfo.nickname = dataBean.anchorName
                // The identity "2" is the same for every guide recipient; the UserBase travels as
                // a Serializable under dstUserBase.
                userInfo.identity = "2"
                userInfo.accountid = dataBean.accountid
                data.putSerializable("dstUserBase", userInfo)
                EventBus.getInstance().post("action_live_room_send_chat_msg_open_input", data)
                visibility = GONE
                // Reports the chatType of the guide that was answered; the layout-two reply makes
                // the same call.
                KlevelHttpHelper.getInstance().handleAction(
                    BaseLiveCommonFragment::class.java, dataBean.chatType
                )
            }
        } else {
            findViewById<ConstraintLayout>(R.id.chatGuideViewOne).visibility = GONE
            findViewById<RoundConstraintLayout>(R.id.chatGuideViewTwo).apply {
                if (isHalfWidth) {
                    val params = layoutParams
                    params.width = GlobalState.shortSide / 2
                    layoutParams = params
                    this.requestLayout()
                } else {
                    val params = layoutParams
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams = params
                    this.requestLayout()
                }
                visibility = VISIBLE
            }
            // Builds the greeting as plain text and records offsets for the spans. With anchorName
            // "Ann" and nickname "Bob", the tag fills 0..4 (start1 = end1 = 4), "   Ann：" ends at
            // 11 (start2), the greeting word ends at 13 (start3) and "@Bob" ends at 17 (end3).
            val sb = StringBuilder()
            sb.append("[主播]")
            val start1 = sb.length
            val end1 = sb.length
            sb.append("   " + dataBean.anchorName + "：")

            val start2 = sb.length
            sb.append("欢迎")

            val start3 = sb.length
            sb.append("@" + GlobalState.currentUser?.nickname)

            val end3 = sb.length
            sb.append("来到我的直播间！在这等你好久了~")


            val spannableStrBuilder = SpannableStringBuilder(sb)
            val imageSpan: Any?
            imageSpan = ScalableImageSpan(
                context,
                R.drawable.register_item_chat_guide_anchor
            )
            // The image span draws the anchor badge over the bracketed tag at 0..start1.
            // colorSpan1 then colours the spaces and anchor name up to the greeting, and
            // colorSpan2 colours only the @nickname.
            spannableStrBuilder.setSpan(imageSpan, 0, start1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val colorSpan1 = ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_ff7493))
            spannableStrBuilder.setSpan(colorSpan1, end1, start2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val colorSpan2 = ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_4bb6e7))
            spannableStrBuilder.setSpan(colorSpan2, start3, end3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            findViewById<TextView>(R.id.chatGuideTwoContent).setText(spannableStrBuilder)
            findViewById<ImageView>(R.id.contentReplyTwo).setOnClickListener {
                // Unlike layout one, this reply fetches a new word and sends it from the request
                // callback, so the event is posted after the panel is already hidden.
                getWord(true, dataBean)
                visibility = GONE
                KlevelHttpHelper.getInstance().handleAction(
                    BaseLiveCommonFragment::class.java, dataBean.chatType
                )
            }
        }
        // The outer view is shown only after the inner layout is chosen, and any earlier hide is
        // cancelled so this guide stays up for a full 10 s.
        visibility = VISIBLE
        removeCallbacks(runnable)
        postDelayed(runnable, 10000)
    }

    /**
     * bean is needed only when isOpenChat is true; without it the word is only displayed.
     */
    private fun getWord(isOpenChat: Boolean, bean: ChatGuideBean? = null) {
        KlevelHttpHelper.getInstance().requestWord(
            BaseLiveCommonFragment::class.java
        ) {
            // Runs when the request delivers a word. The text view is updated on every call, and
            // the chat event is posted only on the layout-two reply path.
            findViewById<TextView>(R.id.contentTv).setText(it)

                if (isOpenChat && bean != null) {
                    val data = Bundle();
                    data.putString("chatMsgContent", it)
                    data.putBoolean("isShowGuide", true)
                    val userInfo = UserBase()
                    userInfo.uid = bean.anchorUid
                    userInfo.nickname = bean.anchorName
                    userInfo.identity = "2"
                    userInfo.accountid = bean.accountid
                    data.putSerializable("dstUserBase", userInfo)
                    EventBus.getInstance().post("action_live_room_send_chat_msg_open_input", data)
            }
        }
    }
}
