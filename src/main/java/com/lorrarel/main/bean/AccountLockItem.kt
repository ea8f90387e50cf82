/*
 * Pairs an optional name with an integer lock flag defaulting to zero.
 */
package com.lorrarel.main.bean

data class AccountLockItem(
    val name:String? = null,
    val lock:Int=0
)
