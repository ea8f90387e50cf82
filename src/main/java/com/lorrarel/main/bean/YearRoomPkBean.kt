/*
 * Holds one nickname, head image and score, plus a pk_-prefixed counterpart set with ids. Numeric
 * fields default to 0.
 */
package com.lorrarel.main.bean

data class YearRoomPkBean(
    val thread: Int? = 0,

    val nickname: String?,
    val headimage: String?,
    val score: String?,

    val time_lenth: Int? = 0,
    val percent: Int? = 0,

    val pk_nickname: String?,
    val pk_headimage: String?,
    val pk_score: String?,
    val pk_uid: Int? = 0,
    val pk_rid: Int? = 0,
    val pk_room_type: String?,
)
