/*
 * Extends BaseResultInfo with a nullable RoomShortInfo data field that defaults to null.
 */
package com.lorrarel.main.bean

data class EnterRoomShort(val data: RoomShortInfo? = null) : BaseResultInfo()
