/*
 * Response wrapper holding a numeric code, a message and a nullable WeekStartOpenBoxBean payload.
 */
package com.lorrarel.main.bean

data class WeekStartOpenBoxBaseBean(
    val code: Int,
    val data: WeekStartOpenBoxBean?,
    val message: String
)
