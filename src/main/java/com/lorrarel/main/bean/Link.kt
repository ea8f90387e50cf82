/*
 * Immutable value holding an optional link, title and wap_url, plus an integer type.
 */
package com.lorrarel.main.bean

data class Link(
    val link: String?,
    val title: String?,
    val wap_url: String?,
    val type:Int
)
