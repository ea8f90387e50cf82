/*
 * Immutable record holding an integer mode, rule text and three integer lists.
 */
package com.lorrarel.main.bean

data class GameMode(
    val count: List<Int>,
    val mode: Int,
    val rule: String,
    val team_count: List<Int>,
    val team_member_count: List<Int>
)
