package com.lorrarel.main.bean

/**
 * 随机礼物
 */
data class RandomGiftBean(
    val gid: String?,
)
