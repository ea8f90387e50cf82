/*
 * Response wrapper pairing BaseResultInfo's inherited fields with a nullable
 * FirstRechargeNewDataBean payload.
 */
package com.lorrarel.main.bean

data class FirstRechargeNewResultBean(
    val data: FirstRechargeNewDataBean?
) : BaseResultInfo()
