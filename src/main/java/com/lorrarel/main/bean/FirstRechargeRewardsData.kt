/*
 * Response wrapper pairing BaseResultInfo's inherited fields with nullable
 * FirstRechargeRewardsInfo; callers must null-check.
 */
package com.lorrarel.main.bean

data class FirstRechargeRewardsData(
    val data: FirstRechargeRewardsInfo?
) : BaseResultInfo()
