/*
 * Holds fixed content text plus a key and three background strings, all of which can be
 * reassigned.
 */
package com.lorrarel.main.bean

data class TenYearDanmuContent(
    val content: String,
    var key: String,
    var bgcenter: String,
    var bgend: String,
    var bghead: String
)
