/*
 * Holds one fan club entry as immutable values; as a data class, entries with identical fields
 * compare equal.
 */
package com.lorrarel.main.bean

data class MineFansClubItem(
    val badgeTitle: String,
    val current_level: Int,
    val headimage: String,
    val live_status: Int,
    val max_today_qin_mi_value: Int,
    val nickname: String,
    val qin_mi_value: Int,
    val rid: String,
    val today_qin_mi_value: Int,
    val uid: Int
)
