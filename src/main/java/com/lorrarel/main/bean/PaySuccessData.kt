/*
 * Wraps a code and message around a list of PaySuccess entries that may be null.
 */
package com.lorrarel.main.bean

data class PaySuccessData(
    val code: Int,
    val message: String,
    val data: List<PaySuccess>?
)
