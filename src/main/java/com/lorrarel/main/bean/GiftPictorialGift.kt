package com.lorrarel.main.bean

/**
 * 购买后发至我房间的点亮礼物图鉴礼物数据
 * @property count Int 累计购买数量
 * @property gid Int 礼物id
 * @property gift_status Int 是否点亮图鉴, 0 未点亮， 1 已点亮
 * @property is_light Int 是否使用特效, 0未使用 1 使用
 * @property name String 礼物名称
 * @property need_count String 点亮数量
 * @property pic String 礼物图片
 * @property price String 礼物价格
 */
data class GiftPictorialGift (
    val count: Int = 0,
    val gid: Int = 0,
    val gift_status: Int = 0,
    val is_light: Int = 0,
    val name: String = "",
    val need_count: String = "",
    val pic: String = "",
    val price: String = "",
)
