/*
 * Draws a live-stream reminder card for a custom IM message and handles taps on it. onDraw parses
 * the JSON into an AnchorNotification, inflates the card and starts a user-page request that fills
 * the avatar and poster later. It then wires click listeners and adds the card to the parent
 * message group. A single shared instance keeps rootView, anchorNotification and context as
 * mutable fields, and each listener writes back the values captured for its own card before
 * calling onClick. TitleLayoutRunnable picks the background once the title has been laid out.
 * Choosing ignore opens a confirm dialog that can turn the reminder off.
 */
package com.lorrarel.main.common.IM.custom

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.activity.PersonalInforActivity
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.AnchorNotification
import com.lorrarel.main.common.BroadcastReminderHelper
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ForegroundActivityManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.tools.parseJsonBean
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dialog.LiveCommonStealthDialog
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.truncateIfLong
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ITeamCustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo
import app.particle.ParticleOverlay

class CustomBroadcastQueueReminderChatMsgDraw :
    View.OnClickListener {

    companion object {

        /**
         * One shared instance. Each onDraw overwrites rootView, anchorNotification and context, and
         * a click sets them back to the tapped message.
         */
        val INSTANCE: CustomBroadcastQueueReminderChatMsgDraw by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CustomBroadcastQueueReminderChatMsgDraw()
        }

        /** The shared instance, [INSTANCE]. */
        fun getInstance(): CustomBroadcastQueueReminderChatMsgDraw = INSTANCE
    }

    var rootView: View? = null
    var anchorNotification: AnchorNotification? = null
    var context: Context? = null

    fun onDraw(
        context: Context,
        parent: ITeamCustomMessageViewGroup,
        json: String,
        info: ChatMessageInfo
    ) {
        // Empty JSON draws nothing and leaves the shared fields as the previous call set them.
        if (TextUtils.isEmpty(json)) return
        this.context = context
        anchorNotification = parseJsonBean(json, AnchorNotification::class.java)
        rootView = LayoutInflater.from(context)
            .inflate(R.layout.chat_reminder_msg_broadcast_options_custom_draw, null, false)

        // Held locally so the async response fills this card's images even if a later onDraw has
        // replaced rootView by then.
        val drawnView = rootView
        // errorCode is not used; a null result leaves the image views as inflated.
        KlevelHttpHelper.getInstance().requestUserPage(CustomBroadcastQueueReminderChatMsgDraw::class.java, anchorNotification?.uid) { t, errorCode ->
            t?.let { user ->
                val data = user.data
                ImageLoader.loadHeadImage(context, data?.portrait, drawnView?.findViewById<ImageView>(R.id.ivUserHead))
                ImageLoader.loadImageCacheData(context, data?.phonehallposter, drawnView?.findViewById<ImageView>(R.id.ivHead))
            }
        }

        rootView?.let { itemView ->
            val notification = anchorNotification
            // Restoring the captured values is needed because the fields belong to the shared
            // instance and probably describe the most recently drawn card, not the tapped one.
            val clickListener = View.OnClickListener { v ->
                this.rootView = itemView
                this.anchorNotification = notification
                this.context = context
                onClick(v)
            }
            // Only ivBg, ivUserHead and ivIgnore get a listener here, although onClick also
            // handles other ids.
            itemView.findViewById<ImageView>(R.id.ivBg).setOnClickListener(clickListener)
            itemView.findViewById<ImageView>(R.id.ivUserHead).setOnClickListener(clickListener)
            itemView.findViewById<ImageView>(R.id.ivIgnore).setOnClickListener(clickListener)

            // A null body gives an empty title; otherwise the text is shortened by
            // truncateIfLong(16).
            itemView.findViewById<TextView>(R.id.tvTitle).text = (anchorNotification?.body ?:
            "").truncateIfLong(16)

            // Posted so run() executes after the TextView is laid out. Before layout, lineCount is
            // 0 and every title would look single-line.
            itemView.findViewById<TextView>(R.id.tvTitle)
                .post(TitleLayoutRunnable(itemView, this, context))
        }

        parent.addMessageItemView(rootView)
    }

    // Picks the background and margins once the title's line count is known
    class TitleLayoutRunnable(private val view: View, private val draw: CustomBroadcastQueueReminderChatMsgDraw, private val context: Context) : Runnable {
        override fun run() {
            val tvTitle: TextView = view.findViewById<TextView>(R.id.tvTitle)
            // A title of two or more lines gets the taller background and larger bottom margins
            // for the head card and tvChuo. A single line keeps the default margins.
            if (tvTitle.lineCount > 1) {
                view.findViewById<ImageView>(R.id.ivBg)
                    .setImageResource(R.drawable.ic_im_live_stream_reminder_bg2)

                val rfHead = view.findViewById<CardView>(R.id.rfHead)
                val headLp = rfHead.layoutParams as ConstraintLayout.LayoutParams

                val tvChuo = view.findViewById<TextView>(R.id.tvChuo)
                val chuoLp = tvChuo.layoutParams as ConstraintLayout.LayoutParams

                headLp.bottomMargin = context.dpIntToPx(15)
                chuoLp.bottomMargin = context.dpIntToPx(13)
            } else {
                view.findViewById<ImageView>(R.id.ivBg)
                    .setImageResource(R.drawable.weibo_ic_im_live_stream_reminder_bg)
            }
        }
    }

    override fun onClick(v: View?) {
        // onClick reads the shared fields, so its target is whatever onDraw or the last listener
        // stored.
        when (v?.id) {
            // The room is opened with only roomid set on a fresh AnchorInfo; a null roomid is
            // passed through as is.
            R.id.ivBg, 2131300919, R.id.ivJump -> {
                val anchor = AnchorInfo().apply {
                    rid = anchorNotification?.roomid
                }
                CommonUtil.openAnchorRoom(context, anchor)
            }

            R.id.ivUserHead -> {
                // A missing notification or uid falls back to 0.
                PersonalInforActivity.start(context, anchorNotification?.uid?.toLong() ?: 0)
            }

            R.id.ivIgnore -> {
                context?.let {
                    // Captured before the dialog opens, so the confirm callback acts on this card
                    // even if the shared fields change while the dialog is showing.
                    val notification = anchorNotification
                    val root = rootView
                    LiveCommonStealthDialog(it).let { dialog ->
                        dialog.show()
                        dialog.setCommonStyle2("是否关闭开播提醒？", "确定关闭", "取消")
                        dialog.setButtonClickListener(object : BaseDialog.OnClickCallback {
                            override fun onClickType(type: Int) {
                                // Only callback type 2 does anything; every other type is ignored
                                // here.
                                if (type == 2) {
                                    BroadcastReminderHelper.setLiveRemind(false, notification?.uid) {
                                        // Runs inside setLiveRemind's callback and dissolves the
                                        // card view with a particle effect over the current
                                        // foreground activity. It then clears expired messages for
                                        // the same uid.
                                        ParticleOverlay(ForegroundActivityManager.getInstance().getCurrentActivity())
                                            .addParticle(root)
                                            .setMode(4)
                                            .setStartDelay2(0)
                                            .setCellSize(2)
                                            .setDuration2(1500)
                                            .setSizeFactor(2f)
                                            .setSpeedFactor(2f)
                                            .start2()
                                        ExpiredMessageCleaner.cleanExpiredMessages(notification?.uid)
                                    }
                                }
                            }
                        })
                    }
                }
            }
        }
    }

}
