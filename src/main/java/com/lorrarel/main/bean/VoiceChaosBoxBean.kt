package com.lorrarel.main.bean

/**
 * @Description: 语聊的混沌盒子
 */
data class VoiceChaosBoxBean(
    val gid: Long?,
    val count:Int?,
    val gift_name:String?,
    val gift_name_str:String?,
    val url:String?
)
