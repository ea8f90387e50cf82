package com.lorrarel.main.bean

/**
 * 随机房间
 */
data class RandomRoomBean(
    val data: String
) : BaseResultInfo()
