/*
 * Holds one broadcast reminder chat entry, whose msgType defaults to "broadcastReminder".
 */
package com.lorrarel.main.bean

/**
 * Only msgType has a default, so every other field must be given.
 */
data class ChatBroadcastReminderBean(
    /** 消息类型 */
    val msgType: String = "broadcastReminder",
    val headUrl: String,
    val uid: String,
    val title: String,
    val content: String,
    val isRead: Int,
    val sendTime: Long
)
