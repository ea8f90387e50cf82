/*
 * Groups TenYearDanmuContent entries with a list-level set of the same three background strings.
 */
package com.lorrarel.main.bean

data class TenYearDanmuListBean(
    val bgcenter: String,
    val bgend: String,
    val bghead: String,
    val list: List<TenYearDanmuContent>
)
