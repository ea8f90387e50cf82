/*
 * Plain data class that is not Serializable; only expTime is a var, so it may change after
 * construction.
 */
package com.lorrarel.main.bean

data class SocketValentinesDay(
    val name: String?,
    val image: String?,
    val nickname: String?,
    val headimage: String?,
    val type: Int,
    val rid: Int,
    val gid: Int,
    val giftName: String?,
    var expTime: Long,
    val giftCount: Int,
    val isVoice: Int,
)
