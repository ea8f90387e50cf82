/*
 * Turns a chat message that carries a JSON-encoded dynamic into a newly inflated card and appends
 * it to the message view group. One shared drawer parses the JSON into ChatDynamicData. It uses
 * the type field to choose which of the image, video frame, audio player and text views to show,
 * then fills in the location and time. Both the audio play button and the card click call
 * DynamicApi.loadDynamicDetail first. On success they go on to playback or the author's profile,
 * and on failure they hand the message to onDynamicDelete.
 */
package com.lorrarel.main.common.IM.custom

import analytics.EventTracker
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.activity.PersonalInforActivity
import com.lorrarel.main.audio.AudioItemView
import com.lorrarel.main.audio.DynamicApi
import com.lorrarel.main.bean.ChatDynamicData
import com.lorrarel.main.block.MonitorTextView
import com.lorrarel.main.common.util.EmoticonParser
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.TimeUtils
import com.lorrarel.main.common.util.ViewVisibilityUtil
import com.lorrarel.main.tools.parseJsonBean
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ITalkOnPersonalDynamicClick
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ITeamCustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo
import session.GlobalState
import com.blankj.utilcode.util.SizeUtils

class SecretCustomLocDynamicChatMsgDraw {
    companion object {
        fun getInstance(): SecretCustomLocDynamicChatMsgDraw {
            // The instance is built on first use under a lock, so concurrent first callers all
            // receive the same drawer.
            return instanceHolder.value
        }

        /** Same as [getInstance]. */
        fun getLazyInstance(): SecretCustomLocDynamicChatMsgDraw = getInstance()

        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SecretCustomLocDynamicChatMsgDraw()
        }
    }

    fun drawMessage(
        context: Context,
        parent: ITeamCustomMessageViewGroup,
        json: String,
        info: ChatMessageInfo,
        dynamicClick: ITalkOnPersonalDynamicClick,
    ) {
        // An empty payload returns before inflation, so nothing is added to the parent.
        if (TextUtils.isEmpty(json)) {
            return
        }
        // The parsed result is nullable. When it is null, no type branch matches, the location is
        // hidden, the time is left untouched and the click does nothing, yet the empty card is
        // still added.
        val dynamicData = parseJsonBean(json, ChatDynamicData::class.java)
        // With a null root and attachToRoot false, the view stays detached until
        // addMessageItemView. The root's layout_ attributes from the XML are not applied here.
        val dataChatView =
            LayoutInflater.from(context).inflate(
                R.layout.loc_adapter_dynamic_last_message,
                null,
                false
            )
        // A type other than 3, 4, 5 or 6 matches no branch, so the views keep the visibility from
        // the inflated layout and no content is set.
        if (dynamicData?.type == 3) {
            // 纯文字
            ViewVisibilityUtil.hide(dataChatView.findViewById<ImageView>(R.id.iv_chat_dynamic_image))
            ViewVisibilityUtil.hide(dataChatView.findViewById<FrameLayout>(R.id.fl_chat_dynamic_video))
            ViewVisibilityUtil.hide(dataChatView.findViewById<AudioItemView>(R.id.audio_chat_voice))
            ViewVisibilityUtil.show(dataChatView.findViewById<MonitorTextView>(R.id.tv_chat_dynamic_content))
            // EmoticonParser receives the target view as well as the text.
            dataChatView.findViewById<TextView>(R.id.tv_chat_dynamic_content).text = EmoticonParser.getInstance().parse(dynamicData.content, dataChatView.findViewById<MonitorTextView>(R.id.tv_chat_dynamic_content))
        } else if (dynamicData?.type == 4) {
            // 图片
            ViewVisibilityUtil.show(dataChatView.findViewById<ImageView>(R.id.iv_chat_dynamic_image))
            ViewVisibilityUtil.hide(dataChatView.findViewById<FrameLayout>(R.id.fl_chat_dynamic_video))
            ViewVisibilityUtil.hide(dataChatView.findViewById<AudioItemView>(R.id.audio_chat_voice))
            ViewVisibilityUtil.show(dataChatView.findViewById<MonitorTextView>(R.id.tv_chat_dynamic_content))
            // The image loads with the default picture as placeholder and a 4dp corner radius
            // converted to pixels.
            ImageLoader.loadRoundedCornersSized(
                context,
                dynamicData.imageurl,
                dataChatView.findViewById<ImageView>(R.id.iv_chat_dynamic_image),
                R.drawable.icon_personal_default_pic_bg,
                SizeUtils.dp2px(4f)
            )
            dataChatView.findViewById<TextView>(R.id.tv_chat_dynamic_content).text = EmoticonParser.getInstance().parse(dynamicData.content, dataChatView.findViewById<MonitorTextView>(R.id.tv_chat_dynamic_content))
        } else if (dynamicData?.type == 5) {
            // 语音
            ViewVisibilityUtil.hide(dataChatView.findViewById<ImageView>(R.id.iv_chat_dynamic_image))
            ViewVisibilityUtil.hide(dataChatView.findViewById<FrameLayout>(R.id.fl_chat_dynamic_video))
            ViewVisibilityUtil.show(dataChatView.findViewById<AudioItemView>(R.id.audio_chat_voice))
            // Only the voice branch hides the text row when content is empty; the other branches
            // always show it.
            if (TextUtils.isEmpty(dynamicData.content)) {
                ViewVisibilityUtil.hide(dataChatView.findViewById<MonitorTextView>(R.id.tv_chat_dynamic_content))
            } else {
                ViewVisibilityUtil.show(dataChatView.findViewById<MonitorTextView>(R.id.tv_chat_dynamic_content))
                dataChatView.findViewById<TextView>(R.id.tv_chat_dynamic_content).text = EmoticonParser.getInstance().parse(dynamicData.content, dataChatView.findViewById<MonitorTextView>(R.id.tv_chat_dynamic_content))
            }
            // The voice source is set only when voiceurl is non-empty, and that check is what the
            // !! relies on.
            if (!TextUtils.isEmpty(dynamicData.voiceurl)) {
                dataChatView.findViewById<AudioItemView>(R.id.audio_chat_voice).setAudioItemSource(dynamicData.voiceurl!!, dynamicData.duration)
            }
            // A tap does not play directly. startPlay runs only in the success callback of the
            // detail load, and with a null id the tap does nothing.
            dataChatView.findViewById<AudioItemView>(R.id.audio_chat_voice).onStartPlayClick = {
                // 先确认动态仍存在，再开始播放
                dynamicData.id?.let { id ->
                    DynamicApi.loadDynamicDetail(id.toLong(), GlobalState.currentUser?.token, {
                        dataChatView.findViewById<AudioItemView>(R.id.audio_chat_voice).startPlay()
                    }, {
                        dynamicClick.onDynamicDelete(info)
                    })
                }
            }
        } else if (dynamicData?.type == 6) {
            // 视频
            ViewVisibilityUtil.show(dataChatView.findViewById<ImageView>(R.id.iv_chat_dynamic_image))
            // Video shows both the image view, loaded from imageurl, and the video frame.
            ViewVisibilityUtil.show(dataChatView.findViewById<FrameLayout>(R.id.fl_chat_dynamic_video))
            ViewVisibilityUtil.hide(dataChatView.findViewById<AudioItemView>(R.id.audio_chat_voice))
            ViewVisibilityUtil.show(dataChatView.findViewById<MonitorTextView>(R.id.tv_chat_dynamic_content))
            ImageLoader.loadRoundedCornersSized(
                context,
                dynamicData.imageurl,
                dataChatView.findViewById<ImageView>(R.id.iv_chat_dynamic_image),
                R.drawable.icon_personal_default_pic_bg,
                SizeUtils.dp2px(4f)
            )
            dataChatView.findViewById<TextView>(R.id.tv_chat_dynamic_content).text = EmoticonParser.getInstance().parse(dynamicData.content, dataChatView.findViewById<MonitorTextView>(R.id.tv_chat_dynamic_content))
        }
        // An empty or null province hides the location row.
        if (!TextUtils.isEmpty(dynamicData?.province)) {
            dataChatView.findViewById<TextView>(R.id.tv_chat_dynamic_loction).visibility = View.VISIBLE
            dataChatView.findViewById<TextView>(R.id.tv_chat_dynamic_loction).text = dynamicData?.province
        } else {
            dataChatView.findViewById<TextView>(R.id.tv_chat_dynamic_loction).visibility = View.GONE
        }
        if (!TextUtils.isEmpty(dynamicData?.tm)) {
            // tm holds seconds and is multiplied by 1000 to get milliseconds, so "60" becomes
            // 60000. When tm is empty, the time view keeps its layout text.
            dataChatView.findViewById<TextView>(R.id.tv_chat_dynamic_time).text = TimeUtils.formatChineseDateTime(dynamicData?.tm!!.toLong() * 1000)
        }
        // The card click uses the same existence check. On success it logs the tracking event and
        // then opens the profile of the sender of the TIM message, using their userID parsed as a
        // Long.
        dataChatView.setOnClickListener {
            // 先确认动态仍存在，再进入个人主页
            dynamicData?.id?.let { id ->
                DynamicApi.loadDynamicDetail(id.toLong(), GlobalState.currentUser?.token, {
                    EventTracker.onEvent("999111")
                    PersonalInforActivity.start(context, false, false, info.timMessage.userID.toLong(), 1)
                }, {
                    dynamicClick.onDynamicDelete(info)
                })
            }
        }
        // The card is added only after all of its binding is done.
        parent.addMessageItemView(dataChatView)
    }
}
