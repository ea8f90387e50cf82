/*
 * Wraps a non-null YearGameRoleState together with an integer code and a message string.
 */
package com.lorrarel.main.bean

data class YearGameRoleStateBean (
    val code: Int,
    val data: YearGameRoleState,
    val message: String
)
