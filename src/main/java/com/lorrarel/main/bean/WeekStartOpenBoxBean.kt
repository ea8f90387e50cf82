/*
 * Immutable record of win, gid and gidNum integers; pic and gidName are nullable with defaults.
 */
package com.lorrarel.main.bean

data class WeekStartOpenBoxBean(
    val win: Int,
    val gid: Int,
    val pic: String? = "",
    val gidName: String? = "",
    val gidNum: Int
)
