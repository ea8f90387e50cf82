/*
 * Carries one gift's display and pricing fields as an immutable value, with gid as its only
 * non-null property.
 */
package com.lorrarel.main.bean

/**
 * The integer flags default to 0 when omitted, except is_discount, which defaults to 1.
 */
data class GiftInfo1Bean(
    val giftname: String?,
    val nickname: String?,
    val headimage: String?,
    val price: String?,
    val gid: String,
    val is_pack: Int? = 0,
    val rid: String?,
    val is_light: Int?=0,
    val is_naming: Int? = 0,
    val num: Int? = 0,
    val is_pack_gift: Int? = 0,
    val is_show_num: Int? = 0,
    val random_gid: Int? = 0,
    val money: String?,
    val is_show: Int? = 0,
    val is_discount: Int? = 1,
    val discount_price: String?
)
