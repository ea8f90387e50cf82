/*
 * Response envelope with code, message and a non-null list of RoomBossData.
 */
package com.lorrarel.main.bean

data class RoomBossBean(
    val code: Int,
    val data: List<RoomBossData>,
    val message: String
)
