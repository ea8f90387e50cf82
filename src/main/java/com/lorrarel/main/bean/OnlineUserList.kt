/*
 * Serializable data class holding a count and two non-null UserBase lists.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class OnlineUserList(
    val roomcount: Int,
    val user: List<UserBase>,
    val list: List<UserBase>
) : Serializable
