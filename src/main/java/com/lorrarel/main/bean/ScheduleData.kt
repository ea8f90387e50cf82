/*
 * Pairs a nullable title with a nullable Long eventId as an immutable data class compared by
 * value.
 */
package com.lorrarel.main.bean

data class ScheduleData(
    val title: String?,
    val eventId: Long?
)
