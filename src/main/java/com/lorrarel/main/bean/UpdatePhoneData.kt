/*
 * Holds two nullable tip strings, each defaulting to null, so either can be left out when
 * constructing.
 */
package com.lorrarel.main.bean

data class UpdatePhoneData(
    val verify_tip: String? = null,
    val update_tip: String? = null,
)
