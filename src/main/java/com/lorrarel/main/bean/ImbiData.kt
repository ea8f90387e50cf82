/*
 * Wraps a response code and message with a nullable list of ImbiItem entries.
 */
package com.lorrarel.main.bean

data class ImbiData(
    val code: Int,
    val data: List<ImbiItem>?,
    val message: String
)
