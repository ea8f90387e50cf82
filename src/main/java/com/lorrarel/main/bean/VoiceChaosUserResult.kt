/*
 * Holds one user's voice chaos result: the MVP's and the user's own profile, room details, total
 * price, box levels and a score limit.
 */
package com.lorrarel.main.bean

/**
 * The level and total price are strings, while the box levels are Int.
 */
data class VoiceChaosUserResult(
    val mvpuid: String,
    val mvp_nickname: String,
    val mvp_headimage: String,
    val uid: String,
    val headimage: String,
    val nickname: String,
    val level: String,
    val rid: String,
    val roomtype: String,
    val totalprice: String,
    val box_level: Int,
    val limit_over_score: Long,
    val result: String,
    val win_box_level: Int,
    val jinzhu_over_second: Int,
)
