/*
 * Response envelope with a code, a message and a nullable list of sent-gift items.
 */
package com.lorrarel.main.bean

data class GiftPictorialSendData(
    val code: Int,
    val data: List<GiftPictorialSendItem>?,
    val message: String,
)
