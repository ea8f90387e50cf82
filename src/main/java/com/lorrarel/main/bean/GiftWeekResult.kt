/*
 * Code is required; message and the item list both default to null.
 */
package com.lorrarel.main.bean

data class GiftWeekResult(
    val code: Int,
    val message: String? = null,
    val data: List<GiftWeekItem>? = null
)
