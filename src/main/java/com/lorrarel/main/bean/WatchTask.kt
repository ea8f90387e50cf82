/*
 * Immutable task record of count, remaining time and status, with optional URLs; isInit defaults
 * to false.
 */
package com.lorrarel.main.bean

data class WatchTask(
    val number: Int,
    val remain_time: Int,
    val task_status: Int,
    val act_url: String?,
    val isInit: Boolean? = false,
    val icon_url: String?,
    val ani_url: String?
)
