/*
 * Extends BaseResultInfo with a nullable ActivitiesData data field that defaults to null.
 */
package com.lorrarel.main.bean

data class EventActivities(val data: ActivitiesData? = null) : BaseResultInfo()
