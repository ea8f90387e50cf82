/*
 * Response wrapper holding a status code, message and nullable list of entries.
 */
package com.lorrarel.main.bean

data class PlayerUser(
    val code: Int,
    val data: List<PlayerUserData>?,
    val message: String
)
