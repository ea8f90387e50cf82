/*
 * Immutable serializable recommended-user record; every field except time must be passed, and time
 * defaults to 30 when omitted. Here uid and rid are strings, unlike the Long uid in
 * RankUpdateUserBean.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class RecommendData(
    val accountid: Int,
    val status: Int,
    val time: Int = 30,
    val canInvite: Int,
    val is_friend: Int,
    val room_type: Int,
    val headimage: String,
    val is_anchor: Int,
    val is_black: Int,
    val nickname: String,
    val remark_name: String,
    val identity: String,
    val addtime: String,
    val endtime: String,
    val rid: String,
    val uid: String
): Serializable
