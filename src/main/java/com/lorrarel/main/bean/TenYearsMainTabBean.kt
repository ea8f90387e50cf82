/*
 * Describes one tab: index, name, start and end dates, two pictures, and a reassignable url.
 */
package com.lorrarel.main.bean

data class TenYearsMainTabBean(
    val end_date: String,
    val index: Int,
    val pic_n: String,
    val pic_s: String,
    val start_date: String,
    val tab_name: String,
    var url: String
)
