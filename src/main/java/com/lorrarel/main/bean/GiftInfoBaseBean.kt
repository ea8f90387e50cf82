/*
 * Pairs a result code, defaulting to 0, and a message with an optional GiftInfo1Bean payload.
 */
package com.lorrarel.main.bean

data class GiftInfoBaseBean(
    val code: Int? = 0,
    val message: String?,
    val data: GiftInfo1Bean?,
)
