/*
 * Response envelope wrapping CalendarShowBeanData with a status code and a message.
 */
package com.lorrarel.main.bean

data class CalendarShowBean(
    val code: Int,
    val `data`: CalendarShowBeanData,
    val message: String
)
