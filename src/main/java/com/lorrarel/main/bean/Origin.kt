/*
 * Holds width, height and optional gif and webp strings, all immutable.
 */
package com.lorrarel.main.bean

data class Origin(
    val gif: String?,
    val h: Int,
    val w: Int,
    val webp: String?
)
