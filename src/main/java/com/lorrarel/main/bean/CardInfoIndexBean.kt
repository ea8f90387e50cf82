/*
 * Holds card index totals, nickname, head image and a user rank list that can be replaced or
 * edited in place; both counts default to 0.
 */
package com.lorrarel.main.bean

data class CardInfoIndexBean (
    val total : String?,
    var userrank : MutableList<CardInfoUserRankBean>?,
    val nickname : String?,
    val headimage : String?,
    val anchorrank : Int? = 0,
    val lightTotalNum : Int = 0
)
