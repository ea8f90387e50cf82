/*
 * Result carrying an int code, a message and an optional StoreBuyResult payload.
 */
package com.lorrarel.main.bean

data class StoreBeautyNumberResultBean(
    val code: Int,
    val data: StoreBuyResult?,
    val message: String
)
