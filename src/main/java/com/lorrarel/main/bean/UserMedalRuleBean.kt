/*
 * Holds a response code and optional message around a UserMedalRule payload, which is null when
 * absent.
 */
package com.lorrarel.main.bean

data class UserMedalRuleBean(
    val code: Int,
    val message: String?,
    val data: UserMedalRule? = null
)
