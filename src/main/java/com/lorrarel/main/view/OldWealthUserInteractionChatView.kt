/*
 * Displays a chat message inviting a returning user back to a room. The layout is inflated once at
 * construction. initView then sets the background and makes the send button enter the given room
 * through CommonUtils.enterRoomSimple, passing the message's url, a fixed source label and 1. The
 * tap does nothing while CommonUtils2 reports a fast double click, and it also does nothing when
 * roomInfo is null.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.ChatMessage
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import kotlin.jvm.JvmOverloads

//老用户召回聊天消息
class OldWealthUserInteractionChatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_user_chat_interaction_old_location, this)
    }

    fun initView(chatMsg: ChatMessage, roomInfo: RoomInfo?) {
        // The background is set again on every initView call, so a reused view always shows the
        // recall chat image.
        findViewById<ImageView>(R.id.bgView).setBackgroundResource(R.drawable.ic_old_user_public_tran_chat_bg)
        findViewById<ImageView>(R.id.send).setOnClickListener {
            // Taps that CommonUtils2 treats as a fast double click are ignored.
            if (!CommonUtils2.isFastDoubleClick()) {
                // roomInfo may be null; in that case the button stays clickable but does nothing.
                if (null != roomInfo) {
                    CommonUtils.enterRoomSimple(
                        context,
                        roomInfo,
                        chatMsg.url,
                        "老用户回归",
                        1
                    )
                }
            }
        }
    }
}
