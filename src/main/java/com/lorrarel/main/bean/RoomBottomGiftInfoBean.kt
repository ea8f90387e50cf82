/*
 * Gift info payload; only isRead is mutable, and giftInfo may be null.
 */
package com.lorrarel.main.bean

data class RoomBottomGiftInfoBean(val giftInfo: GiftInfo?, var isRead: Int, val addNum: Int)
