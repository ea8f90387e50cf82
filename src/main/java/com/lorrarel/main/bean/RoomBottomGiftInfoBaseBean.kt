/*
 * Response envelope whose message and RoomBottomGiftInfoBean payload may both be null.
 */
package com.lorrarel.main.bean

data class RoomBottomGiftInfoBaseBean(
    val code: Int,
    val message: String?,
    val data: RoomBottomGiftInfoBean?
)
