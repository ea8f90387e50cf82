package com.lorrarel.main.bean

import java.io.Serializable

/**
 * 派对最后一条消息
 */
data class PartyLastMsg(
    val lastMsg: String?,
    val unReadNum: Int,
    val time: Long
) : Serializable
