/*
 * Pairs a code and message with a payload that is never null.
 */
package com.lorrarel.main.bean

data class MusicActivityInitRoomBaseData(
        val code: Int,
        val message: String,
        val data: MusicActivityInitRoomData
)
