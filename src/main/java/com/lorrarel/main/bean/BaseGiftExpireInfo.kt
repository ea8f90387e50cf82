/*
 * Serializable response envelope with a non-null message and an optional GiftExpireInfo payload.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class BaseGiftExpireInfo(
    val code: Int,
    val message: String,
    val data: GiftExpireInfo?
) : Serializable
