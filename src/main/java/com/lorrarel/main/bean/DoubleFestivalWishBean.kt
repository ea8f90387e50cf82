package com.lorrarel.main.bean

/**
 * talent  心仪宝箱数量
 * wish_complete 心愿满足进度条
 */
data class DoubleFestivalWishBean(
    val talent: String,
    val wish_complete: String,
    val gift_wish: List<DoubleFestivalWishGiftBean>?
)
