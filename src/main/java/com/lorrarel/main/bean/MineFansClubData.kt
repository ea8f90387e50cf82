/*
 * Response envelope pairing a code and message with a nullable MineFansClub payload.
 */
package com.lorrarel.main.bean

data class MineFansClubData(
    val code: Int,
    val data: MineFansClub?,
    val message: String
)
