/*
 * Holds a response envelope: a CelebrationBean payload, plus nullable code and message.
 */
package com.lorrarel.main.bean

data class BaseRoomWishScoreBean(
    val `data`: CelebrationBean,
    val code: Int?,
    val message: String?
)
