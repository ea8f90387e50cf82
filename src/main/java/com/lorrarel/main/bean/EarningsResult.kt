package com.lorrarel.main.bean

/**
 * 收益
 */
data class EarningsResult(val data: EarningsBean?): BaseResultInfo()
