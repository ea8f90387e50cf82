package com.lorrarel.main.bean

/**
 * 点亮礼物数据bean
 */
data class LightUpGift(
    val gid: Int,
    val uid: Int,
    val name: String,
    val pic: String,
    val price: Int
)
