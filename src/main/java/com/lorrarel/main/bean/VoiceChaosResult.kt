/*
 * Carries one voice chaos round's state: a type, timing fields, optional content and both sides'
 * user details.
 */
package com.lorrarel.main.bean

/**
 * Of the side user fields, only rightheadimage is non-null.
 */
data class VoiceChaosResult(
    val type: Int,
    val next_time: String,
    val over_second: Int,
    val voiceChaosContentResult: VoiceChaosContentResult?,
    val leftuid: String?,
    val leftnickname: String?,
    val leftheadimage: String?,
    val rightuid: String?,
    val rightnickname: String?,
    val rightheadimage: String,
)
