/*
 * Immutable serializable team record in which several times and ids are strings, teamList may be
 * null and userList holds untyped elements.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class TeamInfoData(
    val addTime:String,
    val createUid: String,
    val duration: Int,
    val fullTime:String,
    val invite_switch:Int,
    val outtime:Int,
    val pkType: String,
    val status: String,
    val teamId: String,
   val teamList:MutableList<PKAnchorInfo>?,
    val uids: String,
    val userList: List<Any>

) : Serializable
