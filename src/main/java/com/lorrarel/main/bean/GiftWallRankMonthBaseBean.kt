/*
 * Pairs a code, defaulting to 0, with a message and a month-entry list.
 */
package com.lorrarel.main.bean

data class GiftWallRankMonthBaseBean(
    val code: Int?=0,
    val message: String?,
    val data: List<GiftWallRankMonthBean>?
)
