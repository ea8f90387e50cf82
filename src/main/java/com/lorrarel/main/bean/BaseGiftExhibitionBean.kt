/*
 * Serializable response envelope in which both the message and the GiftExhibitionBean data may be
 * null.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class BaseGiftExhibitionBean(
    val code: Int,
    val message: String?,
    val data: GiftExhibitionBean?
) : Serializable
