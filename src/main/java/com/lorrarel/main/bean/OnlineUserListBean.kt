/*
 * Serializable envelope holding an Int code, a String message and non-null OnlineUserList data.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class OnlineUserListBean(
    val code: Int,
    val data: OnlineUserList,
    val message: String
) : Serializable
