package com.lorrarel.main.bean

import java.io.Serializable

/**
 * AI聊天记录数据
 */

data class AIAssistantChatLogData(
    var list: MutableList<AIAssistantChatList>?,
    var last_id: Int
) :  Serializable
