/*
 * Pairs a code and message with a nullable FansInfo, so callers must null-check data.
 */
package com.lorrarel.main.bean

data class FansInfoBase(
    val code: Int,
    val data: FansInfo?,
    val message: String
)
