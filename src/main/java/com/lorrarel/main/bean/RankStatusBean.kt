/*
 * Plain data holder for two integer status codes, rank_status and game_rank_status.
 */
package com.lorrarel.main.bean

data class RankStatusBean(
        val rank_status: Int,
        val game_rank_status: Int
) { }
