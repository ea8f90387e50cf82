/*
 * Lock payload: item list, image strings, description and two view counts.
 */
package com.lorrarel.main.bean

data class AccountLockData(
    val info:List<AccountLockItem>? = null,
    val imgArr:List<String>? = null,
    val lookedCount:Int=0,
    val desc:String? = null,
    val lookedUserCount:Int=0
)
