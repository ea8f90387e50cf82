/*
 * Data class of non-null string fields plus a rids list whose element type is Any.
 */
package com.lorrarel.main.bean

data class Extra(
    val click_type: String,
    val id: String,
    val notice_type: String,
    val rids: List<Any>,
    val top_id: String,
    val url: String,
    val url_title: String
)
