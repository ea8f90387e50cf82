/*
 * AI chat configuration: on/off switch, question menu, sender avatar, AI avatar and nickname, and
 * an optional previous chat log.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class AIAssistantChatConfig(
    //ai对话开关
    var switch: Int,

    //问题配置
    var memu: MutableList<FQListData>?,

    //用户头像
    var sender_headimage: String,

    //AI头像+昵称
    var receiver_headimage: String,
    var receiver_nickname: String,

    //聊天记录
    var chat_Log: LastChatLog?
) : Serializable
