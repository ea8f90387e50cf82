/*
 * Couples an integer status and a message string with a non-null LoginBeforeBean payload.
 */
package com.lorrarel.main.bean

data class LoginBefore(val status: Int, val message: String, val data: LoginBeforeBean)
