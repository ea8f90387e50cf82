/*
 * Pairs a response code and message with a nullable list of JoinFansClub records.
 */
package com.lorrarel.main.bean

data class JoinFansClubData(
    val code: Int,
    val data: List<JoinFansClub>?,
    val message: String
)
