/*
 * Response envelope with code and message around a non-nullable list of FansClubTaskList entries.
 */
package com.lorrarel.main.bean

data class FansClubTaskListData(
    val code: Int,
    val data: List<FansClubTaskList>,
    val message: String
)
