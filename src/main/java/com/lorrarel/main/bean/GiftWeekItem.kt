/*
 * All String fields default to null, but online and roomType are non-null Int values that every
 * caller must supply.
 */
package com.lorrarel.main.bean

data class GiftWeekItem(
    val gid: String? = null,
    val anchoruid: String? = null,
    val anchornick: String? = null,
    val anchorHeadImage: String? = null,
    val userid: String? = null,
    val usernick: String? = null,
    val userHeadImage: String? = null,
    val rid: String? = null,
    val online: Int,
    val roomType: Int
)
