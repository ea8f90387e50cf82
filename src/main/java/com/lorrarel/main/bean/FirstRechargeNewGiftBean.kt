/*
 * Immutable data holder for one gift: item details, quantity, days, picture and type text.
 */
package com.lorrarel.main.bean

data class FirstRechargeNewGiftBean(
    val days: Int,
    val desc: String,
    val gid: Long,
    val name: String,
    val num: Int,
    val pic: String,
    val typeMsg: String,
    val type: String
)
