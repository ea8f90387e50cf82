/*
 * Response wrapper holding a numeric code, a message and a nullable WeekStartBoxTimeBean payload.
 */
package com.lorrarel.main.bean

data class WeekStartBoxTimeBaseBean(
    val code: Int,
    val data: WeekStartBoxTimeBean?,
    val message: String
)
