/*
 * Wraps an optional FirstRechargeData that defaults to null, so the class also gets a no-argument
 * constructor.
 */
package com.lorrarel.main.bean

data class FirstRechargeBean(
    val data: FirstRechargeData? = null
)
