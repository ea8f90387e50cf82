/*
 * Pairs a code and message with a nullable FansUserRank, so callers must null-check data.
 */
package com.lorrarel.main.bean

data class FansUserRankList(
    val code: Int,
    val data: FansUserRank?,
    val message: String
)
