/*
 * Pairs a label's numeric id with its name; both may be null.
 */
package com.lorrarel.main.bean

data class LiaoLiaoLabel(
    val id: Int?,
    val name: String?
)
