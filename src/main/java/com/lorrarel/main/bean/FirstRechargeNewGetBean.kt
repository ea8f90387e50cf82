/*
 * Carries money, day, timing and notice values, two separate gift lists and a task URL.
 */
package com.lorrarel.main.bean

data class FirstRechargeNewGetBean(
    val desc: String,
    val type: Int,
    val rid: Int,
    val money: Int,
    val can_draw_gift: Int,
    val day: Int,
    val gifts: List<FirstRechargeNewGiftBean>,
    val first_day_gifts: List<FirstRechargeNewGiftBean>,
    val last_time: Int,
    val notice: Boolean,
    val taskUrl: String,
    val firstrechargev1: FirstRechargeV1?
)
