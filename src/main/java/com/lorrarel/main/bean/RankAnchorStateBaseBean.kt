package com.lorrarel.main.bean

import java.io.Serializable

/**
 * 主播榜单状态
 */
data class RankAnchorStateBaseBean(
    val code: Int,
    val message: String?,
    val data: RankAnchorStateBean?,
) : Serializable
