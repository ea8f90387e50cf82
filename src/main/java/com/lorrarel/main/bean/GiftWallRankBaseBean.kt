/*
 * Response envelope for a rank list with nullable entries.
 */
package com.lorrarel.main.bean

/**
 * Only code has a default (0), so message and data must always be passed, even as null.
 */
data class GiftWallRankBaseBean(
    val code: Int? = 0,
    val message: String?,
    val data: List<GiftWallRankBean>?
)
