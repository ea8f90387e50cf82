package com.lorrarel.main.bean

/**
 * 主播勋章信息
 */
data class MedalWallAnchorBaseBean(
    val code: Int,
    val message: String,
    val data: List<MedalWallIconBean>?
)
