/*
 * Result type extending BaseResultInfo whose reward payload may be null.
 */
package com.lorrarel.main.bean

class RechargeActivityRewardConfig(var data: RechargeActivityReward?) : BaseResultInfo()
