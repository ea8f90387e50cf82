package com.lorrarel.main.bean

import java.io.Serializable

/**
 * 热度榜信息
 * */
class HotRankData(
    val rank: String,
    val rid: String,
    val headimage: String,
    val nickname: String,
    val hot: Long,
    val status: Int,
    val diff_text: String,
    val diff_hot: String,
    val medal: List<MedalInfo>?
) : Serializable
