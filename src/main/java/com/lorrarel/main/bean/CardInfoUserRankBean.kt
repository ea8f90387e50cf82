/*
 * One entry of CardInfoIndexBean's userrank list, holding only a nullable head image.
 */
package com.lorrarel.main.bean

data class CardInfoUserRankBean (
    val headimage : String?,
)
