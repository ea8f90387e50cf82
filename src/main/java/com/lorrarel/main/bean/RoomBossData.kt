/*
 * Immutable entry holding long tally and total values with an integer type.
 */
package com.lorrarel.main.bean

data class RoomBossData(
    val tally: Long,
    val total: Long,
    val type: Int
)
