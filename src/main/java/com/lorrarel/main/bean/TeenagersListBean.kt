/*
 * Wraps a response with an Int code, an optional message and a nullable list of TeenagersBean
 * items.
 */
package com.lorrarel.main.bean

data class TeenagersListBean(
    val code: Int,
    val data: List<TeenagersBean>?,
    val message: String?
)
