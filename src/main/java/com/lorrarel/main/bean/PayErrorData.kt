/*
 * Response wrapper pairing a numeric code and message with a PayError payload that may be null.
 */
package com.lorrarel.main.bean

data class PayErrorData(
    val code: Int,
    val message: String,
    val data: PayError?
)
