/*
 * Extends BaseResultInfo with a non-null SpendingLimitOptionBean data payload.
 */
package com.lorrarel.main.bean

data class SpendingLimitOptionResonse(val data: SpendingLimitOptionBean) : BaseResultInfo()
