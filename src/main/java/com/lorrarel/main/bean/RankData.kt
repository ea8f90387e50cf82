/*
 * One user's ranking row with rank, levels, qin_mi_value, fans group and profile.
 */
package com.lorrarel.main.bean

data class RankData(
    val current_level: Int,
    val headimage: String,
    val fans_group_name: String,
    val nickname: String,
    val qin_mi_value: Int,
    val rank: Int,
    val wealth_level: Int,
    val uid: Int,
)
