/*
 * Result type extending BaseResultInfo whose data is one non-null FirstRechargeNewGetBean.
 */
package com.lorrarel.main.bean

data class FirstRechargeNewGetResultBean(
    val data: FirstRechargeNewGetBean
): BaseResultInfo()
