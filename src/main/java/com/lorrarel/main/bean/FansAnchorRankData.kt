/*
 * Response envelope with a status code and message around a nullable FansAnchorRank payload.
 */
package com.lorrarel.main.bean

data class FansAnchorRankData(
    val code: Int,
    val data: FansAnchorRank?,
    val message: String,
)
