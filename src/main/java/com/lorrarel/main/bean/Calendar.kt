/*
 * One calendar day: its day number, gold bean amount, sign flag and title.
 */
package com.lorrarel.main.bean

data class Calendar(
    val day: Int,
    val goldBean: Int,
    val is_sign: Int,
    val title: String
)
