package com.lorrarel.main.bean

/**
 * 红包弹窗
 * surplus_count 剩余数量
 * is_gain 是否已抢
 * end_seconds 结束秒数
 * icon1 未领取时icon
 * icon2 领取后icon
 * */
data class RedBagBean(
    val surplus_count:Int,
    val is_gain:Int,
    var end_seconds:Int,
    val url:String?,
    val icon1:String?,
    val icon2:String?
)
