/*
 * Pairs a uid with a flag saying whether it is live.
 */
package com.lorrarel.main.bean

data class BroadcastReminderMessage(

    val uid: String,
    val isLive: Boolean,
)
