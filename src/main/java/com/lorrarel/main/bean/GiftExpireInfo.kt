/*
 * Holds one gift's expiry details as an immutable value that Java serialization can write and
 * read.
 */
package com.lorrarel.main.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * Only desc is non-null, so every other property must be null-checked before use.
 */
data class GiftExpireInfo(
    val gid: String?,
    val giftName: String?,
    val price: String?,
    val price_type: String?,
    val count: Int?,
    val expireInfo: ArrayList<String>?,
    val button_type: String?,
    val desc: String,
    val gift_detail: String?
) : Serializable
