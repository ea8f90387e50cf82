/*
 * Pairs a channel id with a channel name, both fixed at creation.
 */
package com.lorrarel.main.bean

data class OppoPushBean(
    val channelId: String,
    val channelName: String
)
