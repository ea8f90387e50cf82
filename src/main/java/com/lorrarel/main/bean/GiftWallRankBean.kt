/*
 * Numeric fields default to 0; its four nullable strings have no default.
 */
package com.lorrarel.main.bean

data class GiftWallRankBean(
    val nickname: String?,
    val naming_num: Int?=0,
    val headimage: String?,
    val total_price: String?,
    val rid:Int?=0,
    val num :Int?=0,
    val roomType : String?,
    val status : Int?=0,
    val anchor_id : Long?=0
)
