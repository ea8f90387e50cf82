package com.lorrarel.main.bean

/**
 *   @desc: 获取当前主播的状态
 */
data class ConversationInfoStatus(
    val identity: Int,
    val level: Int,
    val vip_gid: Int,
    val vip_level: Int,
    val noble_level: Int,
    val live_status: Int,
    val online_status: Int,
    val rid: String,
    val uid: String
)
