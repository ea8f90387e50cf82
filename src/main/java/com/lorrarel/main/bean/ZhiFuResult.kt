/*
 * Holds a required integer code, plus data and message, which are nullable and have no defaults.
 */
package com.lorrarel.main.bean

data class ZhiFuResult(
    val code: Int,
    val data: Data?,
    val message: String?
)
