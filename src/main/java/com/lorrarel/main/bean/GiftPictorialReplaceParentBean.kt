/*
 * Response envelope with a code, a message and a nullable replacement payload.
 */
package com.lorrarel.main.bean

/**
 * Because data is nullable, callers must check it before reading it.
 */
data class GiftPictorialReplaceParentBean(
    val code: Int,
    val data: GiftPictorialReplaceBean?,
    val message: String,
)
