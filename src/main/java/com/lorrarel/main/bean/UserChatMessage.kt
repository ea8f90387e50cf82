/*
 * Serializable holder pairing a new-message count with a possibly null message list.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class UserChatMessage (
        val totalNewMsgNum: Int,
        val messageList: List<UserMessage>?
): Serializable
