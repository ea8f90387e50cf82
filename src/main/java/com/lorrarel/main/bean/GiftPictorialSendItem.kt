/*
 * One sent-gift record, holding the count, the two user ids, the gift and its price.
 */
package com.lorrarel.main.bean

/**
 * The user ids have different types: srcuid is an Int and dstuid is a String. send_gift_from may
 * be null but send_gift_from_desc may not.
 */
data class GiftPictorialSendItem(
    val count: Int,
    val dstuid: String,
    val gid: Int,
    val gname: String,
    val is_stock: Int,
    val srcuid: Int,
    val price: Double,
    val send_gift_from: String?,
    val send_gift_from_desc: String,
)
