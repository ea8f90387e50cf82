/*
 * Carries one catalog entry: its descriptive text fields, gift counts, and level and score
 * progress. It has no behaviour beyond what a Kotlin data class generates.
 */
package com.lorrarel.main.bean

/**
 * Every parameter has a default, so an instance can be built with no arguments. Text fields then
 * start as null or empty, and numbers start at zero.
 */
data class GiftPictorialItemBean (
    val catalog_id: String? = null,
    val cover_img: String? = null,
    val desc: String? = null,
    val tips: String? = null,
    val is_valid_time: String? = null,
    val name: String? = null,
    val sort: String? = null,
    /** 限时  */
    val time_limited: String = "",
    val total_gift_num: Int = 0,
    val user_gift_num: Int = 0,
    /** 累计价格  */
    val total_price: Int = 0,
    /** 下一等级要求积分  */
    val next_score: Float = 0f,
    /** 当前等级要求积分  */
    val current_level_score: Int = 0,
    /** 这个值大于0表示还可以升级  */
    val next_level: Int = 0,
    /** 等级  */
    val level: String = "",
    /** 是否是满级  */
    val is_full: Int = 0,
    val is_valid: Int = 0,
    /** 当前图鉴累计积分  */
    val score: Float = 0f,
    /** 亲密值还差多少升级  */
    val diff_score: String? = null,
    val valid_end_time: String? = null,
    val is_upgrade: String? = null,
    val valid_start_time: String? = null
)
