/*
 * Describes one gift entry: count, gid, selection flag, name, pic and score.
 */
package com.lorrarel.main.bean

data class ReplaceGift(
        val count: Int,
        val gid: Int,
        val is_selected: Int,
        val name: String,
        val pic: String,
        val score: Int
)
