package com.lorrarel.main.bean

/**
 * 获取主播倒计时
 */
data class DoubleFestivalConfession(
    val surplusTime: Int,
    val anchor_head: String?,
    val user_head: String,
    val ac_url: String,
)
