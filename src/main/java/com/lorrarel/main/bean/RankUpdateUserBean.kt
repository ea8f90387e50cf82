/*
 * Immutable serializable rank-update user; nickname, headimage and userdan may be null, while uid
 * and userconsume are required.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class RankUpdateUserBean(
    val uid: Long,
    val nickname: String?,
    val headimage: String?,
    val userconsume: Long,
    val userdan: UserDanBean?
) : Serializable
