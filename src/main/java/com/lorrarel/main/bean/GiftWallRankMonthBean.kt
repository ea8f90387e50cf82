/*
 * Holds a nullable title and time string, neither with a default.
 */
package com.lorrarel.main.bean

data class GiftWallRankMonthBean(
    val title: String?,
    val time: String?
)
