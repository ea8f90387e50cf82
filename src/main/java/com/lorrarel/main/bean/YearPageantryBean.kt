/*
 * Immutable record for two mirrored sides, left and right, each with headimage, nickname, rid,
 * score, status and uid, plus shared url, time and is_consortia.
 */
package com.lorrarel.main.bean

data class YearPageantryBean (
    val url: String?,
    val left_headimage: String?,
    val left_nickname: String?,
    val time: Int,
    val left_rid: String?,
    val left_score: Long,
    val left_status: Int,
    val left_uid: Int,
    val right_headimage: String?,
    val right_nickname: String?,
    val right_rid: String?,
    val right_score: Long,
    val right_status: Int,
    val right_uid: Int,
    val is_consortia: Int
)
