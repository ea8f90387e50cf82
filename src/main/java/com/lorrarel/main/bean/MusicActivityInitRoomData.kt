/*
 * Mostly nullable counters; hostUid is an IntArray, so generated equals and hashCode compare it by
 * reference, not contents.
 */
package com.lorrarel.main.bean

data class MusicActivityInitRoomData(
        val total: Int?,
        val points: Int?,
        val skillNum: Int?,
        val raceNum: Int?,
        val hostUid: IntArray,
        val raceTop: Int?,
        val skillTop: Int?,
        val addition: Int,
)
