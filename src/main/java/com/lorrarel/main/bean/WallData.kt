/*
 * Records a uid with a start and an end time, all held as Long.
 */
package com.lorrarel.main.bean

data class WallData(
    val uid: Long,
    val start_time: Long,
    val end_time: Long
)
