package com.lorrarel.main.bean

/**
 * 新用户礼包
 */
data class NewUserGetGiftBagBean(
    val code: Int,
    val message: String? = null,
    val data: NewUserGetGiftBagData? = null
)
