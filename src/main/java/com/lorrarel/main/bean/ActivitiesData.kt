/*
 * Serializable activity record: type, status, nullable id strings, an ActivitiesTeam list and
 * remaining time.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class ActivitiesData(
    val type:Int,
    val view_activity_id:String?,
    val up_uid:String?,
    val pkuids:String?,
    val isarrive:String?,
    val status:Int,
    val teamList:List<ActivitiesTeam>?,
    val surplus_time:Int//剩余时间
):Serializable
