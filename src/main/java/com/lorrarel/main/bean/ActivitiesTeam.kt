/*
 * Serializable team entry: nullable totalprice, uid, nickname, headimage and rid, plus non-null
 * result.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class ActivitiesTeam(
    val totalprice:Long?,
    val result:Int,
    val uid:String?,
    val nickname:String?,
    val headimage:String?,
    val rid:String?
):Serializable
