/*
 * Adds a nullable RoomBgBean payload to the BaseResultInfo superclass.
 */
package com.lorrarel.main.bean

data class BaseRoomBgBean(val data: RoomBgBean?):BaseResultInfo()
