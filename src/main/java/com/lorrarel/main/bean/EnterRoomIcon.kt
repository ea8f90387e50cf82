/*
 * Adds an optional RoomIconInfo payload, null by default, to the fields of BaseResultInfo.
 */
package com.lorrarel.main.bean

data class EnterRoomIcon(val data: RoomIconInfo? = null) : BaseResultInfo()
