/*
 * Holds two optional text fields, both null when left out.
 */
package com.lorrarel.main.bean

data class ForgetPwdData(
        val verify_tip: String? = null,
        val update_tip: String? = null
)
