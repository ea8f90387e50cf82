/*
 * Response envelope pairing a code and message with an optional banner payload.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class GiftBannerInfoBase(
    val code: Int? = 0,
    val message: String? = "",
    val data: GiftBannerInfo? = null
)  : Serializable
