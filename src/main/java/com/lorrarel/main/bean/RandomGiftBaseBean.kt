package com.lorrarel.main.bean

/**
 * 随机礼物基础类
 */
data class RandomGiftBaseBean(
    val code: Int? = 0,
    val message: String?,
    val data: List<RandomGiftBean>?,
)
