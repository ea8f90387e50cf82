/*
 * Pairs two integer values, is_sign and sign_up, each with its own URL string.
 */
package com.lorrarel.main.bean

data class TenYearsCheckInBean(
    val is_sign: Int,
    val is_sign_url: String,
    val sign_up: Int,
    val sign_up_url: String
)
