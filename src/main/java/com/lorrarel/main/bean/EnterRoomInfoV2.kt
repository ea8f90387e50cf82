/*
 * Extends BaseResultInfo with a nullable BaseRoomInfo data field that defaults to null.
 */
package com.lorrarel.main.bean

data class EnterRoomInfoV2(val data: BaseRoomInfo? = null) : BaseResultInfo()
