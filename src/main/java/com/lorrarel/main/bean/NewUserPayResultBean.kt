/*
 * Wraps a NewUserPayResult with an integer code and optional message; both message and data
 * default to null.
 */
package com.lorrarel.main.bean

data class NewUserPayResultBean(
    val code: Int,
    val message: String? = null,
    val data: NewUserPayResult? = null
)
