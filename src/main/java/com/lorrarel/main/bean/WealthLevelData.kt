/*
 * Response wrapper pairing a numeric code and optional message with nullable custom level data.
 */
package com.lorrarel.main.bean

data class WealthLevelData(
    val code: Int,
    val message: String?,
    val data: CustomLevelData? //自定义等级信息
)
