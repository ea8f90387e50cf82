/*
 * Pairs a response code and message with a list of anchor entries.
 */
package com.lorrarel.main.bean

data class MusicOfYearRoomAnchorBaseList(val code: Int, val message: String, val data: List<MusicOfYearRoomAnchorData>)
