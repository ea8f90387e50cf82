/*
 * Holds an optional AccountHideData payload, which is null unless one is supplied.
 */
package com.lorrarel.main.bean

data class AccountHideResponse(
    val data: AccountHideData? = null /*配置返回结果*/
)
