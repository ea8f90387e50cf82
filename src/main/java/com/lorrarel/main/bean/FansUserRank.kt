/*
 * Groups a list of RankData entries with two Int counts, total_num and valid_num.
 */
package com.lorrarel.main.bean

data class FansUserRank(
    val rank_data: List<RankData>,
    val total_num: Int,
    val valid_num: Int
)
