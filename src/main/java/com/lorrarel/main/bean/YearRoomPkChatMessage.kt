/*
 * Wraps a YearRoomPkBean with integer type and tm, each defaulting to 0.
 */
package com.lorrarel.main.bean

data class YearRoomPkChatMessage(
    val type: Int? = 0,
    val tm: Int? = 0,
    val roomPkBean: YearRoomPkBean?
)
