/*
 * Holds a conversation list, dynamic messages and two unread counters, all mutable and defaulting
 * to null and zero.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation.base

import com.tencent.imsdk.v2.V2TIMMessage

data class UpImLogData(
    var chatMessage:List<ConversationInfo>? = null,
    var dynamicMessage:List<V2TIMMessage>? = null,
    var chatUnreadMsgCount:Int = 0,
    var systemUnreadMsgCount:Int = 0
)
