/*
 * Pairs a list of entry items, which may be null, with the is_in_room integer and a text message.
 */
package com.lorrarel.main.bean

data class GiftPictorialEnterData(
    val is_in_room: Int,
    val list: List<GiftPictorialEnterItem>?,
    val msg: String
)
