package com.lorrarel.main.bean

/**
 * gift_name 礼物名字
 * gift_id 礼物id
 * gift_img 礼物图片
 * now_num 当前自己送的数量
 * num 单个礼物心愿的总数量
 */
data class DoubleFestivalWishGiftBean(
    val gid: Int?,
    val gift_name: String,
    val gift_id: String,
    val gift_img: String,
    val now_num: String,
    val num: String
)
