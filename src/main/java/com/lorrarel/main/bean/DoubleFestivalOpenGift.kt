package com.lorrarel.main.bean

/**
 * 七夕 开宝箱
 */
data class DoubleFestivalOpenGift(
    val img: String,
    val gift_name: String,
    val unit: String,
    val gift_count: Int,
)
