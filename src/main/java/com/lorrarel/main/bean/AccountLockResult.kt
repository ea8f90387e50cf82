/*
 * Wraps an AccountLockData payload with a code and message; payload defaults to null.
 */
package com.lorrarel.main.bean

data class AccountLockResult(
    val code:Int,
    val message:String?,
    val data:AccountLockData? = null
)
