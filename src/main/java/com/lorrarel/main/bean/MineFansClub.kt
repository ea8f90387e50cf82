/*
 * Non-null list of fans club items plus an integer reduce-notice switch.
 */
package com.lorrarel.main.bean

data class MineFansClub(
    val list: List<MineFansClubItem>,
    val reduce_notice_switch: Int
)
