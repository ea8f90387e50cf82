/*
 * Renders each AI assistant chat row. convert binds one AIAssistantChatList item in a fixed order.
 * It loads the sender avatar, then shows either a looping loading animation (when showLoading is
 * 1) or the message body that addContent builds from the message type code. Last, it calls
 * exchangeConstraintRule to put the avatar and bubble on the left or right according to isSelf.
 * Clicks on the built views go to listener objects that receive this adapter and the message data.
 * The time label and the bottom padding depend on the previous item and the list size, so convert
 * recomputes them on every bind.
 */
package com.lorrarel.main.fragment.tencentim

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.AIAssistantChatList
import com.lorrarel.main.bean.AIAssistantMsgData
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.PlayCustomWebClient
import com.lorrarel.main.view.shape.RoundTextView
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.dpToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.truncateWithEllipsis
import com.tencent.qcloud.tim.uikit.utils.StringUtils
import com.tencent.qcloud.tim.uikit.utils.TimeCompatUtils

/**
 * fragment supplies the activity for the web client and the context for dp conversions. The row
 * layout given by layoutResId must contain assistantChatClRoot, contentContainer, headImgIv and
 * timeTv, because convert looks each of them up.
 */
class AIAssistantChatAdapter(val fragment: AIAssistantChatFragment, layoutResId: Int) : BaseQuickAdapter<AIAssistantChatList, BaseViewHolder>(layoutResId) {

    /**
     * Builds the bubble body by type. "0" and "2" show HTML-rendered text, "1" shows an embedded
     * HTML page plus a bordered label, "3" shows a three-slot recommend card, and "4" shows a
     * title with numbered tappable options. Any other type, or null messages, leaves the container
     * empty. isSelf of 1 selects white text for the own-side bubble; any other value, including
     * null, gives dark text.
     */
    private fun addContent(container: LinearLayout?, messages: AIAssistantMsgData?, isSelf: Int?) {
        // Rows are recycled, so without this clear a reused holder would stack the new views under
        // the ones from its previous bind.
        container?.removeAllViews()
        when(messages?.type) {
            "0" ,"2"-> {
                val textView = TextView(mContext)
                if (isSelf != 1) {
                    textView.setTextColor(Color.parseColor("#333333"))
                } else {
                    textView.setTextColor(Color.parseColor("#FFFFFF"))
                }
                textView.textSize = 13f
                // Html.fromHtml interprets markup in text, so tags style the text instead of
                // appearing literally.
                textView.text = Html.fromHtml(messages.text)
                // Capping the width at 230dp makes long text wrap inside the bubble instead of
                // widening it.
                textView.maxWidth = dpToPx(mContext,230f)
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.gravity = Gravity.CENTER
                container?.addView(textView,layoutParams)
                // Only type "2" gets a listener, and that listener receives this adapter and the
                // message.
                if (TextUtils.equals(messages.type,"2")) {
                    textView.setOnClickListener(ServiceLinkClickListener(this,messages))
                } else {
                    textView.setOnClickListener(null)
                }
            }
            "1" -> {
                val webView = WebView(mContext)
                webView.isVerticalScrollBarEnabled = false
                webView.isHorizontalScrollBarEnabled = false
                webView.webViewClient = PlayCustomWebClient(fragment.activity, false)
                // The page is loaded with a null base URL, so its content comes only from
                // messages.text. The 230x220dp box then fixes its size whatever the page length.
                webView.loadDataWithBaseURL(null, messages.text,"text/html", "utf-8", null)
                container?.addView(webView,LinearLayout.LayoutParams(dpIntToPx(mContext,230),dpIntToPx(mContext,220)))

                // This bordered label sits under the page. Clicks on it, like touches on the web
                // view, hand the message to the H5 link listeners.
                val textView = RoundTextView(mContext)
                textView.setTextColor(Color.parseColor("#18B5FB"))
                textView.textSize = 11f
                textView.text = "点击查询全部"
                textView.gravity = Gravity.CENTER
                textView.setPadding(0, dpIntToPx(mContext,6), 0, dpIntToPx(mContext,6))
                textView.delegate.strokeColor = Color.parseColor("#B3999999")
                textView.delegate.strokeWidth = 1
                textView.delegate.cornerRadius = 5
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.topMargin = dpIntToPx(mContext,5)
                layoutParams.bottomMargin = dpIntToPx(mContext,5)
                container?.addView(textView,layoutParams)

                webView.setOnLongClickListener(NoOpLongClickListener)
                webView.setOnTouchListener(H5LinkTouchListener(this,messages))
                textView.setOnClickListener(H5LinkClickListener(this,messages))
            }
            "3" -> {
                // The layout is inflated without a parent, so its root layout attributes are
                // dropped and the addView call below gives it default params.
                val recommendLayout = LayoutInflater.from(mContext).inflate(R.layout.item_user_assistant_recommend_chat_ai, null)
                val anchorHead1 = recommendLayout.findViewById<ImageView>(R.id.anchorHeadIv1)
                val anchorName1 = recommendLayout.findViewById<TextView>(R.id.anchorNameTv1)
                val anchorAddress1 = recommendLayout.findViewById<TextView>(R.id.anchorAddressTv1)
                val livingImg1 = recommendLayout.findViewById<ImageView>(R.id.livingIv1)
                val livingLayout1 = recommendLayout.findViewById<View>(R.id.livingLayout1)
                val anchorHead2 = recommendLayout.findViewById<ImageView>(R.id.anchorHeadIv2)
                val anchorName2 = recommendLayout.findViewById<TextView>(R.id.anchorNameTv2)
                val anchorAddress2 = recommendLayout.findViewById<TextView>(R.id.anchorAddressTv2)
                val livingImg2 = recommendLayout.findViewById<ImageView>(R.id.livingIv2)
                val livingLayout2 = recommendLayout.findViewById<View>(R.id.livingLayout2)
                val anchorHead3 = recommendLayout.findViewById<ImageView>(R.id.anchorHeadIv3)
                val anchorName3 = recommendLayout.findViewById<TextView>(R.id.anchorNameTv3)
                val anchorAddress3 = recommendLayout.findViewById<TextView>(R.id.anchorAddressTv3)
                val livingImg3 = recommendLayout.findViewById<ImageView>(R.id.livingIv3)
                val livingLayout3 = recommendLayout.findViewById<View>(R.id.livingLayout3)

                // All three live badges get the same drawable up front; whether each badge is
                // visible is decided per slot below.
                ImageLoader.loadResourceImage(mContext,R.drawable.blind_attentandrecomment_item_being,livingImg1)
                ImageLoader.loadResourceImage(mContext,R.drawable.blind_attentandrecomment_item_being,livingImg2)
                ImageLoader.loadResourceImage(mContext,R.drawable.blind_attentandrecomment_item_being,livingImg3)

                // Only indexes 0 to 2 fill a slot. A list of five entries shows the first three,
                // and a list of one leaves slots two and three with the layout's own default
                // content.
                messages?.list?.withIndex()?.forEach {
                    when(it.index) {
                        0 -> {
                            ImageLoader.loadPlainImage(mContext, it.value.phonehallposter, anchorHead1)
                            anchorName1.text = truncateWithEllipsis(it.value.nickname, 4)
                            anchorAddress1.text = truncateWithEllipsis(it.value.city, 3)
                            // Each slot's listener gets its entry plus the views of all three
                            // slots, not only its own.
                            anchorHead1.setOnClickListener(RecommendRoomClickListener(it.value,this,anchorHead1,anchorName1,anchorAddress1,livingLayout1,anchorHead2,anchorName2,anchorAddress2,livingLayout2,anchorHead3,anchorName3,anchorAddress3,livingLayout3))
                            // The live overlay shows only when status equals 1; any other status
                            // hides it.
                            livingLayout1?.setVisibleOrGoneNullable(it.value.status == 1)
                        }
                        1 -> {
                            ImageLoader.loadPlainImage(mContext, it.value.phonehallposter, anchorHead2)
                            anchorName2.text = truncateWithEllipsis(it.value.nickname, 4)
                            anchorAddress2.text = truncateWithEllipsis(it.value.city, 3)
                            anchorHead2.setOnClickListener(RecommendRoomClickListenerB(it.value, this,anchorHead1,anchorName1,anchorAddress1,livingLayout1,anchorHead2,anchorName2,anchorAddress2,livingLayout2,anchorHead3,anchorName3,anchorAddress3,livingLayout3))
                            livingLayout2?.setVisibleOrGoneNullable(it.value.status == 1)
                        }
                        2 -> {
                            ImageLoader.loadPlainImage(mContext, it.value.phonehallposter, anchorHead3)
                            anchorName3.text = truncateWithEllipsis(it.value.nickname, 4)
                            anchorAddress3.text = truncateWithEllipsis(it.value.city, 3)
                            anchorHead3.setOnClickListener(RecommendRoomClickListenerC(it.value, this,anchorHead1,anchorName1,anchorAddress1,livingLayout1,anchorHead2,anchorName2,anchorAddress2,livingLayout2,anchorHead3,anchorName3,anchorAddress3,livingLayout3))
                            livingLayout3?.setVisibleOrGoneNullable(it.value.status == 1)
                        }
                    }
                }
                container?.addView(recommendLayout)
            }
            "4" -> {
                val messageTitle = TextView(mContext)
                messageTitle.setTextColor(Color.parseColor("#333333"))
                messageTitle.textSize = 13f
                // The title is set as plain text, unlike the HTML-rendered text of types "0" and
                // "2".
                messageTitle.text = messages.title
                messageTitle.maxWidth = dpToPx(mContext,230f)
                messageTitle.setPadding(0, dpIntToPx(mContext,5), 0, dpIntToPx(mContext,5))
                container?.addView(messageTitle,LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                messages?.list?.withIndex()?.forEach {
                    val section = it
                    val section2 = TextView(mContext)
                    section2.setTextColor(Color.parseColor("#18B5FB"))
                    section2.textSize = 13f
                    // Numbering starts at 1, so list entry 0 is shown as "1." followed by its
                    // text.
                    section2.text = "${section.index+1}." + section.value.text
                    section2.maxWidth = dpToPx(mContext,230f)
                    section2.setPadding(0, 0, 0, dpIntToPx(mContext,5))
                    container?.addView(section2,LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    // Each option's listener receives its own entry, this adapter, the bubble
                    // container and the whole message.
                    section2.setOnClickListener(ChatItemClickListener(section.value,this,container,messages))
                }
            }
            else -> {

            }
        }
    }

    /**
     * Positions the row by isSelf. For messages where isSelf is not 1, the avatar is pinned 15dp
     * from the parent start and the bubble 8dp after it, with the left background. For own
     * messages, the END anchors are used and the right background is set. The opposite side is
     * cleared first because a recycled row may still hold the other orientation's anchors, and
     * having both anchors would centre the views.
     */
    private fun exchangeConstraintRule(constraintRoot: ConstraintLayout,container: LinearLayout?,isSelf:Int?) {
        val constraintSet = ConstraintSet()
        // Cloning copies the current constraints, so applying the set changes only the sides
        // cleared and connected below.
        constraintSet.clone(constraintRoot)
        if (isSelf != 1) {
            container?.setBackgroundResource(R.drawable.chat_left_bg)
            constraintSet.clear(R.id.headImgIv,ConstraintSet.END)
            constraintSet.clear(R.id.contentContainer,ConstraintSet.END)
            constraintSet.connect(R.id.headImgIv,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START, dpIntToPx(fragment.context,15))
            constraintSet.connect(R.id.contentContainer,ConstraintSet.START,R.id.headImgIv,ConstraintSet.END, dpIntToPx(fragment.context,8))
        } else {
            container?.setBackgroundResource(R.drawable.chat_right_bg1)
            constraintSet.clear(R.id.headImgIv,ConstraintSet.START)
            constraintSet.clear(R.id.contentContainer,ConstraintSet.START)

            constraintSet.connect(R.id.headImgIv,ConstraintSet.END,ConstraintSet.PARENT_ID,ConstraintSet.END, dpIntToPx(fragment.context,15))
            constraintSet.connect(R.id.contentContainer,ConstraintSet.END,R.id.headImgIv,ConstraintSet.START, dpIntToPx(fragment.context,8))
        }
        constraintSet.applyTo(constraintRoot)
    }

    override fun convert(viewHolder: BaseViewHolder, item: AIAssistantChatList?) {
        val constraintLayout = viewHolder.getView<ConstraintLayout>(R.id.assistantChatClRoot)
        val container = viewHolder.getView<LinearLayout>(R.id.contentContainer)
        val headImg = viewHolder.getView<ImageView>(R.id.headImgIv)
        ImageLoader.loadHeadImage(mContext,item?.sender_headimage,headImg)

        // A loading row shows only the animation. The AnimationDrawable is started explicitly
        // because setting it on the view does not run it.
        if (item?.showLoading == 1) {
            container?.removeAllViews()
            val loadingImg = ImageView(mContext)
            loadingImg.setImageResource(R.drawable.anim_ai_assistant_chat)
            (loadingImg.drawable as AnimationDrawable).start()
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER
            container?.addView(loadingImg,layoutParams)
        } else {
            addContent(container,item?.message_content,item?.isSelf)
        }

        // This runs after both branches, so loading rows are also placed by isSelf.
        exchangeConstraintRule(constraintLayout,container,item?.isSelf)

        // addtime is parsed with the pattern yyyy-MM-dd HH:mm:ss. The time comparison below works
        // on these parsed values in milliseconds.
        val sendTimeStr = StringUtils.getFormatTime(TimeCompatUtils.stringToLong(item?.addtime, "yyyy-MM-dd HH:mm:ss"))
        // The time label is hidden when the previous message was sent within five minutes
        if (viewHolder.layoutPosition > 0) {
            val lastItem = getItem(viewHolder.layoutPosition - 1)
            // Example: a previous time of 10:00:00 and a current time of 10:04:59 differ by 299000
            // ms, which is within 300000, so the label is hidden. An empty previous addtime always
            // shows the label.
            if (!TextUtils.isEmpty(lastItem?.addtime) && TimeCompatUtils.stringToLong(item?.addtime,"yyyy-MM-dd HH:mm:ss") - TimeCompatUtils.stringToLong(lastItem?.addtime,"yyyy-MM-dd HH:mm:ss") <= 5 * 60 *1000) {
                viewHolder.setGone(R.id.timeTv,false)
            } else {
                // The label text is set only on the branches that show it.
                viewHolder.setText(R.id.timeTv,sendTimeStr)?.setGone(R.id.timeTv,true)
            }
        } else {
            viewHolder.setText(R.id.timeTv,sendTimeStr)?.setGone(R.id.timeTv,true)
        }

        // The last row gets 10dp bottom padding against 5dp for the other rows, leaving extra room
        // under the final bubble.
        if (viewHolder.layoutPosition == itemCount - 1) {
            constraintLayout.setPadding(0,dpToPx(mContext,5f),0,dpToPx(mContext,10f))
        } else {
            constraintLayout.setPadding(0,dpToPx(mContext,5f),0,dpToPx(mContext,5f))
        }
    }
}
