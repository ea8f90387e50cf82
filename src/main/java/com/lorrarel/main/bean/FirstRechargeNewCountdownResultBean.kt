/*
 * Result type extending BaseResultInfo with a single Long data value.
 */
package com.lorrarel.main.bean

data class FirstRechargeNewCountdownResultBean(
    val data: Long
): BaseResultInfo()
