/*
 * Response wrapper pairing a code and message with a non-null TotalData payload.
 */
package com.lorrarel.main.bean

data class SendSkillPiaoData(
    val code: Int, val message: String,
    val data: TotalData
)
