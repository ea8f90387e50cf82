/*
 * Gift details used in a replacement result.
 */
package com.lorrarel.main.bean

/**
 * Here gid is a String, while GiftPictorialSendItem stores gid as an Int.
 */
data class GiftReplaceInfo(
    val count: Int,
    val gid: String,
    val name: String,
    val pic: String,
    val score: Int,
    val gift_status: Int
)
