/*
 * Immutable record of gid, type, name, count, desc, pic and days, compared by value.
 */
package com.lorrarel.main.bean

data class Prizes(
    val gid: Int,
    val type: String,
    val name: String,
    val count: Int,
    val desc: String,
    val pic: String,
    val days: Int
)
