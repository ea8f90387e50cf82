/*
 * Two optional tip strings, each null by default when absent.
 */
package com.lorrarel.main.bean

data class SetPwdData(
    val verify_tip: String? = null,
    val update_tip: String? = null
)
