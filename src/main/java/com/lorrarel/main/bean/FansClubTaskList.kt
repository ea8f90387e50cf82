/*
 * Holds one task entry of a FansClubTaskListData response; only other_info may be null.
 */
package com.lorrarel.main.bean

data class FansClubTaskList(
    val desc: String,
    val icon: String,
    val max_value: Int,
    val status: Int,
    val task_id: Int,
    val title: String,
    val value: Int,
    val other_info: OtherInfo?,
)
