/*
 * Response wrapper pairing a code and an optional message with an optional list of location
 * entries.
 */
package com.lorrarel.main.bean

data class LiveActivityLocationBean(
    val code: Int,
    val message: String?,
    val data: List<LiveActivityLocationData>?,
)
