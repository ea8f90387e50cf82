package com.lorrarel.main.bean

import java.io.Serializable

/**
 * 房间第一滴血信息
 *
 */
data class S2RankFirstKillBean(
    val headimage: String,
    val totalprice: Int
) : Serializable
