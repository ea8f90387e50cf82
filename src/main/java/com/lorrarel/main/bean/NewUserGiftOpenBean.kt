package com.lorrarel.main.bean

/**
 * 开小礼包  打开界面礼包的中奖信息
 */
data class NewUserGiftOpenBean(
    val code: Int,
    val message: String? = null,
    val data: List<NewUserGiftOpenDataBean>? = null
)
