package com.lorrarel.main.bean

import java.io.Serializable

/**
 * 消息列表用户相关信息
 * @property nickname String
 */
data class UserMessage(
    val headImg: String,
    val nickname: String,
    val content: String,
    val addTime: Long,
    val newMsgNum: Int,
    val isSound: String,
    val duration: Int
) : Serializable
